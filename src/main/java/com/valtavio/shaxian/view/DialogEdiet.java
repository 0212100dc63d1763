/*
 * Shows a titleless option list for TheEditorActivity and writes the tapped choice back into that
 * activity. The constructor stores the activity and creates the adapter, which callers fill
 * through getAdapter before showing the dialog. onCreate inflates the list, and the adapter's data
 * type decides which field a tap updates. For "sex" it sets a string by position; for
 * "entranceType" it stores the position itself.
 */
package com.valtavio.shaxian.view;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.activity.TheEditorActivity;
import com.valtavio.shaxian.activity.UploadHeaderActivity;
import com.valtavio.shaxian.adaptor.UserInfoItemOptionDataAdaptor;

public class DialogEdiet extends Dialog
{
	private TheEditorActivity ctx = null;
	private UploadHeaderActivity uploadCtx = null;
	private UserInfoItemOptionDataAdaptor adapter = null;

	private ListView dlgListView = null;

	public DialogEdiet(TheEditorActivity context)
	{
		// Applies the theme_dialog_default style.
		super(context, R.style.theme_dialog_default);
		ctx = context;
		adapter = new UserInfoItemOptionDataAdaptor(ctx);
	}

	public UserInfoItemOptionDataAdaptor getAdapter()
	{
		return adapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		ViewGroup theView = null;
		if (ctx != null)
		{
			theView = (ViewGroup) ctx.getLayoutInflater().inflate(
					R.layout.list_dialog, null);
			// Fixed width of 262.5 dp converted to pixels; for example, density 2.0 gives 525 px.
			// The height wraps its content.
			setContentView(theView,
					new ViewGroup.LayoutParams((int) (ctx.getResources()
							.getDisplayMetrics().density * 262.5f),
							ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		else if (uploadCtx != null)
		{
			theView = (ViewGroup) uploadCtx.getLayoutInflater().inflate(
					R.layout.list_dialog, null);
			setContentView(theView,
					new ViewGroup.LayoutParams((int) (uploadCtx.getResources()
							.getDisplayMetrics().density * 262.5f),
							ViewGroup.LayoutParams.WRAP_CONTENT));

		}

		dlgListView = (ListView) theView.findViewById(R.id.dlg_listview);
		dlgListView.setCacheColorHint(1);
		dlgListView.setAdapter(adapter);
		dlgListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id)
			{
				// Takes the label from the tapped row's view, not from the adapter, and shows it
				// in the activity's field.
				String itemStr = ((TextView) view
						.findViewById(R.id.tv_dlg_item_text)).getText()
						.toString();
				Log.v("cenbar", "position:" + position + ",itemStr:" + itemStr);
				if (adapter.getDataType().equals("sex"))
				{
					ctx.getTvSex().setText(itemStr);
					// Position 0 maps to "男", and any other position maps to "女".
					ctx.getCengBarUser().setSex(position == 0 ? "男" : "女");
				}
				else if (adapter.getDataType().equals("entranceType"))
				{
					ctx.getTvEntranceType().setText(itemStr);
					// Stores the row index itself as the entrance type.
					ctx.getCengBarUser().setEntranceType(position);
				}
				// Closes after every tap, including when the data type matches neither branch.
				cancel();
			}
		});
		// Tapping outside the dialog also dismisses it, leaving the fields unchanged.
		setCanceledOnTouchOutside(true);
	}
}
