/*
 * Adapter that shows each user in a list as a head picture and a nickname. It reuses row views
 * through a ViewHolder kept in each view's tag.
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
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.entity.CengBarUser;

import java.util.List;

/**
 * 会员九宫格的适配器：头像和昵称
 */
public class Myfood2Adator extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CengBarUser> userList;
	/**
	 * One placeholder image covers loading, failure and an empty path; images are cached in
	 * memory.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image01).showImageOnFail(R.drawable.image01)
			.showImageForEmptyUri(R.drawable.image01).cacheInMemory(true).build();

	public Myfood2Adator(Context context, List<CengBarUser> userList) {
		mInflater = LayoutInflater.from(context);
		this.userList = userList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of an exception.
		return userList != null ? userList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its child views are looked up once. A recycled row reuses
		// the stored holder, so the picture and name must be reset for every position, as the
		// lines below do.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.myfood2_item, parent, false);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.myfood2_head);
			holder.name = (TextView) convertView.findViewById(R.id.myfood2_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CengBarUser user = userList.get(position);
		// The head path is relative and is joined to a fixed server root.
		ImageLoader.getInstance().displayImage("http://203.0.113.10:8003/" + user.getHeadPicPath(), holder.head, options);
		holder.name.setText(user.getNickName());
		return convertView;
	}

	public final class ViewHolder {
		public ImageView head;
		public TextView name;
	}
}
