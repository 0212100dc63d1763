/*
 * Feeds a list view from a list of Foodie records, filling each zj_posts_item row with a header
 * picture fetched by the image loader, the record's sex and its name. getView needs the inflater,
 * which only the Context constructor sets. Rows are recycled: the child views found in a newly
 * inflated row are kept in a ViewHolder stored as the view's tag. A null list counts as empty.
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
import com.valtavio.shaxian.entity.Foodie;

import java.util.List;

public class ApplyAdaptor extends BaseAdapter{

	private LayoutInflater mInflater;
    private DateTime time;
    private List<Foodie> comList;
    
    public List<Foodie> getcomList() {
		return comList;
	}
	/**
	 * Swapping the list here does not call notifyDataSetChanged, so the caller has to refresh the
	 * list view itself.
	 */
	public void setcomList(List<Foodie> comList) {
	
	    this.comList = comList;
	}
	public ApplyAdaptor(List<Foodie> comList) {
	
	  this.comList=comList;
	}

	public ApplyAdaptor(Context ctx,List<Foodie> comList){
	    mInflater = LayoutInflater.from(ctx);
		this.comList=comList;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position.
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
		// No recycled row is available, so inflate one and look up its children once; recycled
		// rows reuse the holder from their tag.
		if(convertView==null){
		    convertView = mInflater.inflate(R.layout.zj_posts_item, null);
			holder = new ViewHolder();
			holder.liv2=(ImageView) convertView.findViewById(R.id.liv2);
			holder.ltv2=(TextView) convertView.findViewById(R.id.ltv2);
			holder.ltv1=(TextView) convertView.findViewById(R.id.ltv1);
		    convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		 // The image URL is the fixed server base followed by the record's header picture path;
		 // the loader fills liv2 asynchronously.
		 ImageLoader.getInstance().displayImage("http://203.0.113.1:8003/"+comList.get(position).getHeaderPicPath(),holder.liv2);
		 holder.ltv2.setText(comList.get(position).getSex());
		 holder.ltv1.setText(comList.get(position).getName());
		 return convertView;
	}

	 public final class ViewHolder{
		  public ImageView liv2;
		  public TextView ltv2;
		  public TextView ltv1;
		 }
}
