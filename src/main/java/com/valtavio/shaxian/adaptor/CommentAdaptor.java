/*
 * Displays comments from a list of Foodie records in zj_back_item rows: a rounded avatar loaded
 * from the server, the poster's name and the comment message. Only the Context constructor sets
 * the inflater that getView uses to create rows. New rows cache their child views in a ViewHolder
 * tag and recycled rows reuse it. A null list shows no rows.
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.entity.Foodie;

import java.util.List;

public class CommentAdaptor extends BaseAdapter{

	private LayoutInflater mInflater;
    private List<Foodie> comList;
    
    public List<Foodie> getcomList() {
		return comList;
	}
	/**
	 * Setting a new list does not trigger a redraw; notifyDataSetChanged must follow.
	 */
	public void setcomList(List<Foodie> comList) {
	
	    this.comList = comList;
	}
	public CommentAdaptor(List<Foodie> comList) {
		  this.comList=comList;
		}
	public CommentAdaptor(Context ctx,List<Foodie> comList){
	    mInflater = LayoutInflater.from(ctx);
		this.comList=comList;
		
	}
	
	@Override
	public int getCount() {
		// Zero rows for a null list.
		return comList!=null?comList.size():0;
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
		// Only a newly inflated row needs its children looked up; a recycled one carries them in
		// its tag.
		if(convertView==null){
		    convertView = mInflater.inflate(R.layout.zj_back_item, null);
			holder = new ViewHolder();
			holder.liv2=(ImageView) convertView.findViewById(R.id.liv2);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.ltv2=(TextView) convertView.findViewById(R.id.ltv2);
		    convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		 // Options are rebuilt on every bind: image01 shows while the picture loads, results are
		 // cached in memory and on disc, and corners are rounded with radius 50.
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
		 .showStubImage(R.drawable.image01)
		 .cacheInMemory()
		 .cacheOnDisc()
		 .displayer(new RoundedBitmapDisplayer(50)).build();
		 // The server base URL plus the record's header picture path gives the avatar address.
		 ImageLoader.getInstance().displayImage("http://203.0.113.1:8003/"+comList.get(position).getHeaderPicPath(),holder.liv2, options);
		 // The message comes from getTreatCommentMessage.
		 holder.ltv2.setText(comList.get(position).getTreatCommentMessage());
		 holder.name.setText(comList.get(position).getName().toString());
		 return convertView;
	}

	 public final class ViewHolder{
		  public ImageView liv2;
		  public TextView ltv2;
		  public TextView ltv1;
		  public TextView name;
		 }
}
