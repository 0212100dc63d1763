/*
 * Lists canteens by id and name in lstv_item_reg rows and supports narrowing them by a search
 * string. canteenList keeps every canteen, while data holds the subset currently shown; the
 * constructor copies all entries into data and filter rebuilds it and notifies the view. getCount
 * and getView read only data, so positions follow the filtered order.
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
import com.valtavio.shaxian.entity.Canteen;

import java.util.ArrayList;
import java.util.List;

public class CanteenAdaptor extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Canteen> canteenList;
	/**
	 * A separate ArrayList, so clearing it in filter never empties the list the caller passed in.
	 */
	private List<Canteen> data;
	
	public CanteenAdaptor(Context ctx, List<Canteen> canteenList){
		mInflater = LayoutInflater.from(ctx);
		this.canteenList = canteenList;
		data = new ArrayList<Canteen>();
		this.data.addAll(canteenList);
	}
	
	/**
	 * Matching is a case-sensitive substring test: on names "Abc" and "bcd", filter("A") keeps
	 * only "Abc", and an empty string keeps every canteen.
	 */
	public void filter(String canteenSecTxt){
		data.clear();
		for(Canteen canteen : canteenList){
			if(canteen.getCanteenName().contains(canteenSecTxt)){
				data.add(canteen);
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
		// The id is turned into a String because setText(int) would treat the number as a resource
		// id.
		holder.tvTab.setText(String.valueOf(data.get(position).getCanteenId()));
		holder.tvItem.setText(data.get(position).getCanteenName());
		return convertView;
	}

	public final class ViewHolder{
		public TextView tvTab;
		public RelativeLayout rlytContent;
		public TextView tvItem;
	}

}
