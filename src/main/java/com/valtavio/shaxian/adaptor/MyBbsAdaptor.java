/*
 * Shows Foodie posts as list rows, each with a rounded avatar, an end date, a shortened message,
 * labels for the treat type and object type, and the poster's name, sex and address. The list
 * comes from the constructor or setmyList and is read by position in getView. Rows are recycled
 * through a ViewHolder kept in each row's tag, so child views are looked up only when a row is
 * first inflated. The constructor also reads the saved access token from CenbarSharedStore under
 * the key "cenbar-accesstoken".
 */
package com.valtavio.shaxian.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.DateTime;
import com.valtavio.shaxian.entity.Foodie;

import java.util.List;

public class MyBbsAdaptor extends BaseAdapter {
	private static final String URL_UPDATE_MYBABY = "http://203.0.113.1:8003/cb-api.aspx?act=usrmgr.Update.TreatInfo&access_token=";
	private LayoutInflater mInflater;
	private List<Foodie> myList;
	private DateTime time;
	private String trtype;
	private String obtype;
	private Context ctx;
	private String accesstoken;

	public List<Foodie> getmyList() {
		return myList;
	}

	public void setmyList(List<Foodie> myList) {
		this.myList = myList;
	}

	public MyBbsAdaptor(Context ctx, List<Foodie> myList) {
		mInflater = LayoutInflater.from(ctx);
		this.myList = myList;
		time = new DateTime();
		this.ctx = ctx;
		// The token is read once here, so a token saved after the adapter is built is not seen by
		// it.
		accesstoken = CenbarSharedStore.getStrData(this.ctx, "cenbar-accesstoken");
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return myList != null ? myList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null and 0 for every position, so item lookups through the adapter yield no
		// record.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.zj_invatation_list_itemnew, null);
			holder = new ViewHolder();
			holder.gusetImgTv = (ImageView) convertView
					.findViewById(R.id.gusetImg);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			holder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);
			holder.treatMessageTv = (TextView) convertView
					.findViewById(R.id.treatMessageTv);
			holder.objecTypeTv = (TextView) convertView
					.findViewById(R.id.objecTypeTv);
			holder.treatTypeTv = (TextView) convertView
					.findViewById(R.id.treatTypeTv);
			holder.sexTv = (TextView) convertView.findViewById(R.id.sexTv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			holder.addressTv = (TextView) convertView
					.findViewById(R.id.addressTv);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		DisplayImageOptions options;
		// Shows a stub image while loading, caches in memory and on disc, and draws the avatar
		// with rounded corners of radius 50; the options are rebuilt on every bind.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.image01).cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(50)).build();

		ImageLoader.getInstance().displayImage(
				"http://203.0.113.1:8003/"
						+ myList.get(position).getHeaderPicPath(),
				holder.gusetImgTv, options);

		// The end time is turned into a string by concatenation before DateTime formats it.
		holder.dateTv.setText(time.datetime(""
				+ myList.get(position).getEndTime()));
		holder.treatMessageTv.setText(myList.get(position).getTreatMessage()
				.toString());
		// The trimmed message is cut to its first 10 characters plus "..." when longer: a
		// 14-character message shows 10 characters and "...", while one of exactly 10 characters
		// shows in full. getTreatMessage must not return null, or toString throws.
		if (myList.get(position).getTreatMessage().toString().trim().length() > 10) {
			holder.treatMessageTv.setText(myList.get(position)
					.getTreatMessage().toString().trim()
					.subSequence(0, 10) + "...");
		} else {
			holder.treatMessageTv.setText(myList.get(position)
					.getTreatMessage().toString().trim());
		}
		// Treat type codes 0 to 3 each select one of four labels; each code is tested separately
		// rather than in an else chain.
		if ((myList.get(position).getTreatType()) == 0) {

			trtype = "出售";
		}
		if ((myList.get(position).getTreatType()) == 1) {

			trtype = "出租";
		}
		if ((myList.get(position).getTreatType()) == 2) {

			trtype = "转让";
		}
		if ((myList.get(position).getTreatType()) == 3) {

			trtype = "合作";
		}
		holder.treatTypeTv.setText(trtype);
		// Object type codes 0 to 2 select one of three labels in the same way.
		if (myList.get(position).getObjecType() == 0) {
			obtype = "在线";
		}
		if (myList.get(position).getObjecType() == 1) {
			obtype = "面谈";
		}
		if (myList.get(position).getObjecType() == 2) {
			obtype = "不限";
		}
		holder.objecTypeTv.setText(obtype);

		holder.addressTv.setText(myList.get(position).getAddress());
		holder.nameTv.setText(myList.get(position).getName());
		holder.sexTv.setText(myList.get(position).getSex());

		// A new listener is set on every bind, so a recycled row does not keep the previous row's
		// handler.
		holder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
				
		return convertView;
	}

	/**
	 * Caches the row's child views, including the delete icon, for reuse when the row is recycled.
	 */
	public final class ViewHolder {
		public ImageView gusetImgTv;
		public TextView dateTv;
		public TextView treatMessageTv;
		public TextView objecTypeTv;
		public TextView treatTypeTv;
		public TextView sexTv;
		public TextView nameTv;
		public TextView addressTv;
		public ImageView delete;
	}

}
