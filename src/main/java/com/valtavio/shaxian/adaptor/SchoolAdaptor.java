/*
 * Backs a list view with schools that can be narrowed by name. The constructor copies the full
 * list into a separate display list, and filter rebuilds that display list from the full one and
 * asks the view to redraw. getCount and getView read only the display list, and each row shows the
 * school id and name in a reused row layout.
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
import com.valtavio.shaxian.entity.School;

import java.util.ArrayList;
import java.util.List;

public class SchoolAdaptor extends BaseAdapter {

	/**
	 * Full, unfiltered source list that filter always scans.
	 */
	private List<School> schoolList;
	/**
	 * Rows currently shown; it is a new list, so clearing it during filter leaves the caller's
	 * list untouched.
	 */
	private List<School> data;

	public SchoolAdaptor(Context context, List<School> schoolList) {
		this.mInflater = LayoutInflater.from(context);
		this.schoolList = schoolList;
		this.data = new ArrayList<School>();
		this.data.addAll(schoolList);
	}

	/**
	 * The match is a case-sensitive substring test, so "Hi" keeps any name containing "Hi" and an
	 * empty string keeps every school.
	 */
	public void filter(String schoolSecTxt) {
		data.clear();
		for (School school : schoolList) {
			if (school.getSchoolName().contains(schoolSecTxt)) {
				data.add(school);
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
		// The numeric id is turned into text, because setText with an int would be read as a
		// resource id.
		holder.tvTab.setText(String.valueOf(data.get(position).getSchoolId()));
		holder.tvItem.setText(data.get(position).getSchoolName());
		return convertView;
	}

	public final class ViewHolder {
		public TextView tvTab;
		public RelativeLayout rlytContent;
		public TextView tvItem;
	}

	private LayoutInflater mInflater;

}
