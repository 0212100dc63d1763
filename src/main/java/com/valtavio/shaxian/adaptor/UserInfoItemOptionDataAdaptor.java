/*
 * Adapter that lists plain option strings, one text row each. The caller sets the list and a type
 * tag, which the dialog reads back with getDataType.
 */
package com.valtavio.shaxian.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtavio.shaxian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项对话框的适配器（性别、入学类型、头像来源等），按给定顺序显示选项
 */
public class UserInfoItemOptionDataAdaptor extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * 选项类型，对话框按它决定点击后的处理
	 */
	private String dataType;
	/**
	 * The list starts empty, so getCount is 0 before setData; a null list also gives 0.
	 */
	private List<String> data = new ArrayList<String>();

	public UserInfoItemOptionDataAdaptor(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * The list is kept by reference and observers are not notified, so a list view already bound
	 * to this adapter redraws only after notifyDataSetChanged.
	 */
	public void setData(List<String> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused and their text is reset.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_dialog_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_dlg_item_text);
		tv.setText(data.get(position));
		return convertView;
	}
}
