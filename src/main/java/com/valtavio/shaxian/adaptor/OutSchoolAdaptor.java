/*
 * Shows off-campus Canteen records as list rows with a rounded image, shop name, description and a
 * call button. Rows are recycled through a ViewHolder in each row's tag; besides views, the holder
 * keeps the phone number of the record last bound to it, and the call button reads that number
 * when pressed. Only the two-argument constructor sets the inflater and context that getView and
 * the call button use.
 */
package com.valtavio.shaxian.adaptor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.entity.Canteen;

import java.util.List;

/**
 * 校外的适配器
 */
public class OutSchoolAdaptor extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Canteen> comList;
	private Context context;

	public List<Canteen> getcomList() {
		return comList;
	}

	public void setcomList(List<Canteen> comList) {
		this.comList = comList;
	}

	/**
	 * Sets only the list, leaving mInflater and context null.
	 */
	public OutSchoolAdaptor(List<Canteen> comList) {
		this.comList = comList;
	}

	public OutSchoolAdaptor(Context context, List<Canteen> comList) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.comList = comList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return comList != null ? comList.size() : 0;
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
			convertView = mInflater.inflate(R.layout.zj_outside_item, null);
			holder = new ViewHolder();

			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.shopNameTv = (TextView) convertView.findViewById(R.id.shopNameTv);
			holder.jieshao = (TextView) convertView.findViewById(R.id.miaoshu);
			holder.btntel = (ImageView) convertView.findViewById(R.id.btntel);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Shows a stub image while loading, caches in memory and on disc, stretches the image
		// exactly to the view and rounds it with radius 50; the options are rebuilt on every bind.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.image01)
				.cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(50)).build();

		ImageLoader.getInstance().displayImage("http://203.0.113.1:8003/" + comList.get(position).getPicPath(),
				holder.head, options);

		holder.shopNameTv.setText(comList.get(position).getCanteenName());
		// The phone number is refreshed on every bind, so a recycled row dials the number of the
		// record it now shows.
		holder.phone = comList.get(position).getPhone();
		holder.jieshao.setText("介　绍：" + comList.get(position).getMioashu());

		// A final copy lets the anonymous listener capture the holder.
		final ViewHolder holder1 = holder;
		// 拨打电话
		holder.btntel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				String telNo = holder1.phone;
				// A null, empty or whitespace-only number does nothing. Any other number starts
				// ACTION_CALL with a tel: URI, which places the call directly and on Android needs
				// the CALL_PHONE permission.
				if (telNo != null && !"".equals(telNo.trim())) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telNo));
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	public final class ViewHolder {
		public ImageView head;
		public TextView shopNameTv;
		public TextView jieshao;
		/**
		 * Plain data rather than a view, read by the call button's listener.
		 */
		public String phone;
		public ImageView btntel;
	}

}
