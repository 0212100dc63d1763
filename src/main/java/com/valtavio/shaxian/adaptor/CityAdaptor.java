/*
 * Shows cities by id and name in lstv_item_reg rows with substring search. cityList is the full
 * set and data the visible subset; the constructor starts data as a copy of all cities, and filter
 * refills it and tells the view to redraw. Counting and binding read data only, so a position
 * refers to the filtered order.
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
import com.valtavio.shaxian.entity.City;

import java.util.ArrayList;
import java.util.List;

public class CityAdaptor extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<City> cityList;
	/**
	 * Kept as its own ArrayList so filtering never alters the caller's cityList.
	 */
	private List<City> data;
	
	public CityAdaptor(Context ctx, List<City> cityList){
		mInflater = LayoutInflater.from(ctx);
		this.cityList = cityList;
		data = new ArrayList<City>();
		this.data.addAll(cityList);
	}
	
	/**
	 * Uses String.contains, so it is case-sensitive and an empty search restores the full list;
	 * for example "ng" keeps "Nanjing" but not "Ningbo".
	 */
	public void filter(String citySecTxt){
		data.clear();
		for(City city : cityList){
			if(city.getCityName().contains(citySecTxt)){
				data.add(city);
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data!=null?data.size():0;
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
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.lstv_item_reg, null);
			holder = new ViewHolder();
			holder.tvTab=(TextView) convertView.findViewById(R.id.txv_tab);
			holder.rlytContent=(RelativeLayout) convertView.findViewById(R.id.rlyt_content);
			holder.tvItem=(TextView) convertView.findViewById(R.id.txv_item);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// String.valueOf keeps setText from reading the int id as a resource id.
		holder.tvTab.setText(String.valueOf(data.get(position).getCityId()));
		holder.tvItem.setText(data.get(position).getCityName());
		return convertView;
	}

	public final class ViewHolder{
		public TextView tvTab;
		public RelativeLayout rlytContent;
		public TextView tvItem;
	}

}
