/*
 * Fills grid cells with volume discount entries. Each cell loads the entry's picture from a path
 * relative to the server root and shows its title, its total with a unit suffix, and its begin
 * time formatted by a DateTime helper. A one-character label is chosen from the entry's type code.
 * The list can be read or swapped through merchantsList() and setMerchantsList, and cells are
 * recycled through a holder kept in the view's tag.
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

public class VolumediscountsAdaptor  extends BaseAdapter {
/**
 * May be null, in which case getCount reports zero cells.
 */
private List<Volumediscounts> merchantsList;
private LayoutInflater mInflater;
/**
 * One formatter, built in the constructor and reused for every cell.
 */
private DateTime dateString ;

public  List<Volumediscounts> merchantsList() {
		return merchantsList;
}
/**
 * Replaces only the reference; no redraw is requested here, so getCount and getView see the new
 * list only on the next refresh.
 */
public void setMerchantsList(List<Volumediscounts> merchantsList) {
		this.merchantsList = merchantsList;
	}

public VolumediscountsAdaptor(Context context,List<Volumediscounts> merchantsList) {
		this.mInflater = LayoutInflater.from(context);
		this.merchantsList = merchantsList;
		dateString = new DateTime();
	}
@Override
public int getCount() {
	// 如果返回0，相当于数据的长度为0
	// 必须重写
	return merchantsList != null ? merchantsList.size() : 0;
}

@Override
public Object getItem(int position) {
	// Returns the position itself, not the entry at that position.
	return position;
}

@Override
public long getItemId(int position) {
	return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	// 第一次加载Item的时候使用
	if (convertView == null) {
		// 加载View
		convertView = mInflater.inflate(R.layout.gridviewitemnew,null);
		holder = new ViewHolder();
		holder.VolumediscountsImg = (ImageView) convertView.findViewById(R.id.image);
		holder.VolumediscountsTitle = (TextView) convertView.findViewById(R.id.Business_name);
		holder.VolumediscountsBeginTime = (TextView) convertView.findViewById(R.id.time);
		holder.VolumediscountsTotal = (TextView) convertView.findViewById(R.id.The_number_of_coupons);
		holder.VolumediscountsType = (TextView) convertView.findViewById(R.id.Type);

		// 如果想让holder对象可以重用，就需要设置标签
		convertView.setTag(holder);
	} else {
		// 有直接使用，没有加载
		holder = (ViewHolder) convertView.getTag();
	}
	// The picture path is relative, so it is joined to the server root before loading.
	ImageLoader.getInstance().displayImage("http://203.0.113.1:8003/"+merchantsList.get(position).getPicPath() ,holder.VolumediscountsImg);
	holder.VolumediscountsTitle.setText(merchantsList.get(position).getTitle());
	// The total gets a unit character appended, so a total of 5 shows as "5份".
	holder.VolumediscountsTotal.setText(merchantsList.get(position).getTotal()+"份");
	holder.VolumediscountsBeginTime.setText(dateString.datetime(merchantsList.get(position).getBeginTime()));
	// Types 0 and 3 share one label and types 1 and 4 share the other; any other code sets no text
	// here.
	if(merchantsList.get(position).getType()==0){
		holder.VolumediscountsType.setText("单");
	}else if(merchantsList.get(position).getType()==1){
		holder.VolumediscountsType.setText("双");
	}else if(merchantsList.get(position).getType()==3){
		holder.VolumediscountsType.setText("单");
	}else if(merchantsList.get(position).getType()==4){
		holder.VolumediscountsType.setText("双");
	}
	return convertView;
}
/**
 * Holds the cell's views so a recycled cell skips findViewById.
 */
public final class ViewHolder {
	public ImageView VolumediscountsImg;
	public TextView VolumediscountsTitle;
	public TextView VolumediscountsBeginTime;
	public TextView VolumediscountsTotal;
	public TextView VolumediscountsType;
}
}
