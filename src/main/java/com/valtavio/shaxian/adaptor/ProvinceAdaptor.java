/*
 * Backs a list view with provinces that can be narrowed by name. The constructor copies the full
 * list into a separate display list, and filter rebuilds that display list from the full one and
 * asks the view to redraw. getCount and getView read only the display list, and each row shows the
 * province id and name in a reused row layout.
 */
package com.valtavio.shaxian.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.entity.Province;

import java.util.ArrayList;
import java.util.List;

public class ProvinceAdaptor extends BaseAdapter {

	/**
	 * Full, unfiltered source list that filter always scans.
	 */
	private List<Province> provinceList;
	/**
	 * Rows currently shown; it is a new list, so clearing it during filter leaves the caller's
	 * list untouched.
	 */
	private List<Province> data;

	public ProvinceAdaptor(Context context, List<Province> provinceList) {
		this.mInflater = LayoutInflater.from(context);
		this.provinceList = provinceList;
		this.data = new ArrayList<Province>();
		this.data.addAll(provinceList);
	}

	/**
	 * The match is a case-sensitive substring test, so "an" keeps any name containing "an" and an
	 * empty string keeps every province.
	 */
	public void filter(String provinceSecTxt) {
		data.clear();
		for (Province province : provinceList) {
			if (province.getProvinceName().contains(provinceSecTxt)) {
				data.add(province);
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lstv_item_reg, null);
			holder = new ViewHolder();
			holder.tvTab = (TextView) convertView.findViewById(R.id.txv_tab);
			holder.rlytContent = (RelativeLayout) convertView
					.findViewById(R.id.rlyt_content);
			holder.tvItem = (TextView) convertView.findViewById(R.id.txv_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The numeric id is converted to text before binding, because setText with an int would be
		// read as a resource id.
		holder.tvTab.setText(String.valueOf(data.get(position).getProvinceId()));
		holder.tvItem.setText(data.get(position).getProvinceName());
		return convertView;
	}

	public final class ViewHolder {
		public TextView tvTab;
		public RelativeLayout rlytContent;
		public TextView tvItem;
	}

	private LayoutInflater mInflater;

}
