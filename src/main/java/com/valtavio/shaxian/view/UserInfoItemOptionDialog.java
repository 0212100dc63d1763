/*
 * A list dialog that shows the options of a UserInfoItemOptionDataAdaptor and writes the chosen
 * one back into the activity that opened it. Each constructor binds either a
 * register/reset-password activity or an upload-header activity, so only one of the two context
 * fields is set. Callers set the data type through getAdapter before showing the dialog. On a
 * click the handler branches on that type: it either updates a TextView and a CengBarUser field,
 * or asks the upload activity for a photo. It then cancels the dialog. The "photo" branch uses
 * uploadCtx and all other branches use ctx, so the data type must match the constructor that was
 * used.
 */
package com.valtavio.shaxian.view;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.activity.RegisterAndResetPwdActivity;
import com.valtavio.shaxian.activity.UploadHeaderActivity;
import com.valtavio.shaxian.adaptor.UserInfoItemOptionDataAdaptor;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class UserInfoItemOptionDialog extends Dialog {

	private RegisterAndResetPwdActivity ctx = null;
	private UploadHeaderActivity uploadCtx = null;
	private UserInfoItemOptionDataAdaptor adapter = null;
	private ListView dlgListView = null;
	
	public UserInfoItemOptionDialog(RegisterAndResetPwdActivity context) {
		super(context, R.style.theme_dialog_default);
		ctx = context;
		adapter = new UserInfoItemOptionDataAdaptor(this.ctx);
	}
	
	public UserInfoItemOptionDialog(UploadHeaderActivity context){
		super(context, R.style.theme_dialog_default);
		uploadCtx = context;
		adapter = new UserInfoItemOptionDataAdaptor(uploadCtx);
	}

	/**
	 * Exposes the adapter so the caller can choose the data type and items before the dialog
	 * shows.
	 */
	public UserInfoItemOptionDataAdaptor getAdapter() {
		return adapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the list_dialog layout supply its own background.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ViewGroup dialogView = null;
        if(ctx != null){
        	dialogView = (ViewGroup)ctx.getLayoutInflater().inflate(R.layout.list_dialog, null);
		    // The width is 262.5 dp turned into pixels. For example, density 2.0 gives (int)525.0
		    // = 525 px. The height wraps the content.
		    setContentView(dialogView, new LayoutParams(
		        (int)(262.5F * ctx.getResources().getDisplayMetrics().density),
		        LayoutParams.WRAP_CONTENT));	        
        }else if(uploadCtx != null){
        	dialogView = (ViewGroup)uploadCtx.getLayoutInflater().inflate(R.layout.list_dialog, null);
		    setContentView(dialogView, new LayoutParams(
		        (int)(262.5F * uploadCtx.getResources().getDisplayMetrics().density),
		        LayoutParams.WRAP_CONTENT));	        
        }
	 
        dlgListView = (ListView)dialogView.findViewById(R.id.dlg_listview);
        dlgListView.setCacheColorHint(1);
        dlgListView.setAdapter(adapter);
        dlgListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The label is taken from the clicked row's text view, not looked up by position.
				String itemStr = ((TextView)view.findViewById(R.id.tv_dlg_item_text)).getText().toString();
				Log.v("cenbar", "position:" + position + ",itemStr:" + itemStr);
				if(adapter.getDataType().equals("sex")){
					ctx.getTvSex().setText(itemStr);
					// Position 0 stores the first literal; any other position stores the second.
					ctx.getCengBarUser().setSex(position == 0?"男":"女");
				}else if(adapter.getDataType().equals("entranceType")){
					ctx.getTvEntranceType().setText(itemStr);
					// The entrance type is stored as the raw list position.
					ctx.getCengBarUser().setEntranceType(position);
				}else if(adapter.getDataType().equals("entranceTime")){
					ctx.getTvEntranceTime().setText(itemStr);
					// The first four characters of the label are read as a year. A label beginning
					// "2012" becomes "2012-1-1 00:00:00", which parses to 1 January 2012 in local
					// time. A label shorter than four characters throws
					// StringIndexOutOfBoundsException.
					String dateStr = itemStr.substring(0,4) + "-1-1 00:00:00";
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						ctx.getCengBarUser().setEntranceTime(sdf.parse(dateStr));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else if(adapter.getDataType().equals("addFriend")){
					ctx.getTvAddFriend().setText(itemStr);
					ctx.getCengBarUser().setIsAccessAddFriend(position);
				}else if(adapter.getDataType().equals("photo")){
					// Position 0 picks from the album and position 1 takes a picture; any other
					// position only closes the dialog.
					if(position == 0){
						uploadCtx.getPhotoFromAblum();
					}else if(position == 1){
						uploadCtx.getPhotoByTakingPicture();
					}
				}else if(adapter.getDataType().equals("忘记密码提示")){
					ctx.getTv_pwts().setText(itemStr);
					// Positions 0 to 6 each store one fixed question string. Any other position
					// leaves the stored question unchanged even though the text view was updated.
					switch (position) {
					case 0:
						ctx.getCengBarUser().setPaswprdtype("您父親的姓名？");						
						break;
					case 1:
						ctx.getCengBarUser().setPaswprdtype("您母亲的姓名？");			
						break;
						
					case 2:
						ctx.getCengBarUser().setPaswprdtype("您小学的名字？");			
					break;
					case 3:
						ctx.getCengBarUser().setPaswprdtype("您的身高？");			
						break;
					case 4:
						ctx.getCengBarUser().setPaswprdtype("您喜歡的顏色？");			
						break;
					case 5:
						ctx.getCengBarUser().setPaswprdtype("您高中的名字？");			
						break;
					case 6:
						ctx.getCengBarUser().setPaswprdtype("您最好朋友的名字？");			
						break;
					default:
						break;
					}
				}
				// Every click closes the dialog, whichever branch ran.
				UserInfoItemOptionDialog.this.cancel();
			}
        	
        });
        setCanceledOnTouchOutside(true);
     
	}
	
}
