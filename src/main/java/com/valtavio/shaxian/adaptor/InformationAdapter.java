/*
 * Binds InformationDataRes news items to information_item rows: a title, a rounded image from the
 * server, text cut to ten characters, the time string, and a fire marker background. Items come
 * from the two-argument constructor or setArr; getCount calls arr.size() without a null check, so
 * arr must be set before the list is shown. No holder is kept, so the children are looked up on
 * every bind. Each bind writes the current item into ifdr, so getIfdr returns the item bound most
 * recently.
 */
package com.valtavio.shaxian.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.cenbar.utils.MyTextView;
import com.valtavio.shaxian.entity.InformationDataRes;

import java.util.ArrayList;

public class InformationAdapter extends BaseAdapter {

	/**
	 * Used to inflate each row; the one- and no-argument constructors leave arr null.
	 */
	private Context c;

	public InformationAdapter(Context c) {
		this.c = c;

	}

	public InformationAdapter() {

	}

	public Context getC() {
		return c;
	}

	public void setC(Context c) {
		this.c = c;
	}

	private ArrayList<InformationDataRes> arr;

	public ArrayList<InformationDataRes> getArr() {
		return arr;
	}

	public void setArr(ArrayList<InformationDataRes> arr) {
		this.arr = arr;
	}

	private InformationDataRes ifdr;

	public InformationDataRes getIfdr() {
		return ifdr;
	}

	public void setIfdr(InformationDataRes ifdr) {
		this.ifdr = ifdr;
	}

	public InformationAdapter(Context c, ArrayList<InformationDataRes> arr) {
		super();
		this.c = c;
		this.arr = arr;
	}

	@Override
	public int getCount() {

		// Requires arr to be non-null.
		return arr.size();
	}

	@Override
	public Object getItem(int position) {

		// getView reads each item through this method, so the record list is the only data source.
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Children are found with findViewById on every call, since no ViewHolder is stored.
			convertView = LayoutInflater.from(c).inflate(
					R.layout.information_item, null);
		}
		// Overwrites the shared ifdr field on each bind.
		ifdr = (InformationDataRes) getItem(position);

		MyTextView tvtitle = (MyTextView) convertView
				.findViewById(R.id.information_title);
		tvtitle.setText(ifdr.getItitle());

		ImageView tvimage = (ImageView)convertView.findViewById(R.id.information_image);
		// Options are built per bind: stub image01, memory and disc caching, corner radius 50.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.image01)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(50)).build();
		ImageLoader.getInstance().displayImage("http://203.0.113.1:8003/"+ifdr.getIimage(), tvimage, options);
		MyTextView tvtext = (MyTextView) convertView
				.findViewById(R.id.information_text);

		// Long texts are cut to their first ten characters
		if (!"".equals(ifdr.getItext()) && ifdr.getItext().length()>10) {
			// No ellipsis is added: a 25-character text shows only its first 10 characters.
			String str=ifdr.getItext().substring(0, 10);
			tvtext.setText(str);
		} else {
			tvtext.setText(ifdr.getItext());
		}

		MyTextView tvtime = (MyTextView) convertView
				.findViewById(R.id.information_time);
		// The time string is shown as stored, with no formatting.
		tvtime.setText(ifdr.getItime());
		// Only items whose image path differs from the placeholder get the fire background; others
		// clear it, since a recycled row may still carry it.
		ImageView iv1 = (ImageView ) convertView.findViewById(R.id.information_fire);
		if(!"UploadFiles/nopic.jpg".equals(ifdr.getIimage())){
		iv1.setBackgroundResource(R.drawable.informationfire);
		} else {
			iv1.setBackgroundResource(0);
		}
		return convertView;
	}

}
