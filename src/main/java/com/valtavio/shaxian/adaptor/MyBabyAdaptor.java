/*
 * Binds a list of Volumediscounts records to list rows, one row per record. The list comes from
 * the constructor or setMerchantsList, and getView reads it by position each time a row is shown.
 * Rows are recycled: a row is inflated only when none is passed in, and its child views are cached
 * in a ViewHolder stored as the row's tag.
 */
package com.valtavio.shaxian.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.cenbar.utils.DateTime;
import com.valtavio.shaxian.entity.Volumediscounts;

import java.util.List;

public class MyBabyAdaptor extends BaseAdapter {

	private LayoutInflater mInflater;
	private DateTime time;
	private List<Volumediscounts> merchantsList;

	public List<Volumediscounts> merchantsList() {
		return merchantsList;
	}

	public void setMerchantsList(List<Volumediscounts> merchantsList) {
		this.merchantsList = merchantsList;
	}

	public MyBabyAdaptor(Context ctx, List<Volumediscounts> merchantsList) {
		mInflater = LayoutInflater.from(ctx);
		this.merchantsList = merchantsList;
		time = new DateTime();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return merchantsList != null ? merchantsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the record; the records are reached through
		// merchantsList().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating without a parent means the layout root's own layout parameters are not
			// applied.
			convertView = mInflater.inflate(R.layout.mybaby_listitem, null);
			holder = new ViewHolder();
			holder.merchantsImg = (ImageView) convertView
					.findViewById(R.id.mybaby_item);
			holder.BeginTimebaby = (TextView) convertView
					.findViewById(R.id.BeginTimebaby);
			holder.EndTimebaby = (TextView) convertView
					.findViewById(R.id.EndTimebaby);
			holder.Coupontype = (TextView) convertView
					.findViewById(R.id.Coupontype);
			holder.Releasethebusinessman = (TextView) convertView
					.findViewById(R.id.Releasethebusinessman);
			holder.Businessaddress = (TextView) convertView
					.findViewById(R.id.Businessaddress);
			convertView.setTag(holder);

		} else {
			// A reused row already carries the holder set when it was first inflated, so the
			// findViewById lookups above run once per row view.
			holder = (ViewHolder) convertView.getTag();

		}
		// The record's picture path is appended to a fixed server base URL, and the loader fills
		// the image view asynchronously.
		ImageLoader.getInstance().displayImage(
				"http://203.0.113.1:8003/"
						+ merchantsList.get(position).getPicPath(),
				holder.merchantsImg);
		// isNormal true picks the first coupon label and false picks the second.
		if (merchantsList.get(position).getIsNormal()) {
			holder.Coupontype.setText("免费劵");
		} else {
			holder.Coupontype.setText("优惠劵");
		}
		// Both dates are formatted by the single DateTime instance created in the constructor.
		holder.BeginTimebaby.setText(time.datetime(merchantsList
				.get(position).getBeginTime()));
		holder.EndTimebaby.setText(time.datetime(merchantsList
				.get(position).getEndTime()));
		holder.Releasethebusinessman.setText(merchantsList.get(position)
				.getName());
		holder.Businessaddress.setText(merchantsList.get(
				position).getBusinessaddress());
		return convertView;
	}

	/**
	 * Holds the row's child views so a recycled row can be refilled without looking them up again.
	 */
	public final class ViewHolder {
		public ImageView merchantsImg;
		public TextView BeginTimebaby;
		public TextView EndTimebaby;
		public TextView Releasethebusinessman;
		public TextView Businessaddress;
		public TextView Coupontype;
	}
}
