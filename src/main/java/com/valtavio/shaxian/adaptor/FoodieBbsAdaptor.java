/*
 * Renders Foodie posts in invatation_list_itemnew rows: a rounded avatar, the end time formatted
 * by DateTime, a shortened message, text labels for the treat type and object type codes, sex,
 * name and address. Numeric codes are mapped to Chinese labels inside getView and held in the
 * trtype and obtype fields, so a code outside the handled values keeps whatever label the previous
 * bind set. Rows are recycled through the ViewHolder stored as the view's tag.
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
import com.valtavio.shaxian.cenbar.utils.DateTime;
import com.valtavio.shaxian.entity.Foodie;

import java.util.List;

public class FoodieBbsAdaptor extends BaseAdapter{

	private LayoutInflater mInflater;
    private List<Foodie> foodieList;
    private DateTime time;
    private String trtype;
    private String obtype;
    /**
     * Caches the child views of one row; addressTv is private but still reachable from the
     * enclosing adapter, as Java allows for nested classes.
     */
    public final class ViewHolder{
    	public ImageView gusetImgTv;
        public TextView dateTv;
        public TextView treatMessageTv;
        public TextView objecTypeTv;
        public TextView treatTypeTv;
        public TextView nameTv;
        public TextView sexTv;
		private TextView addressTv;
        
        
        
    }
    
    public List<Foodie> getFoodieList() {
		return foodieList;
	}

	/**
	 * Does not notify the view of the new list.
	 */
	public void setFoodieList(List<Foodie> foodieList) {
		this.foodieList = foodieList;
	}
	
	/**
	 * One DateTime is created here and reused for every row's date.
	 */
	public FoodieBbsAdaptor(Context ctx,List<Foodie> foodieList){
	    mInflater = LayoutInflater.from(ctx);
		this.foodieList=foodieList;
	    time=new DateTime();
	}
	
	@Override
	public int getCount() {
		// An unset list gives zero rows.
		return foodieList!=null?foodieList.size():0;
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
		    convertView = mInflater.inflate(R.layout.invatation_list_itemnew, null);
			holder = new ViewHolder();
			holder.gusetImgTv=(ImageView) convertView.findViewById(R.id.gusetImg);
			holder.dateTv=(TextView) convertView.findViewById(R.id.dateTv);
			holder.treatMessageTv=(TextView) convertView.findViewById(R.id.treatMessageTv);
			holder.objecTypeTv=(TextView) convertView.findViewById(R.id.objecTypeTv);
			holder.treatTypeTv=(TextView) convertView.findViewById(R.id.treatTypeTv);
			holder.nameTv=(TextView) convertView.findViewById(R.id.nameTv);
			holder.sexTv=(TextView) convertView.findViewById(R.id.sexTv);
			holder.addressTv=(TextView) convertView.findViewById(R.id.addressTv);
		    convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		 // Options are built per bind: stub image01 while loading, memory and disc caching, corner
		 // radius 30.
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
		 .showStubImage(R.drawable.image01)
		 .cacheInMemory()
		 .cacheOnDisc()
		 .displayer(new RoundedBitmapDisplayer(30)).build();
		 ImageLoader.getInstance().displayImage("http://203.0.113.1:8003/"+foodieList.get(position).getHeaderPicPath(),holder.gusetImgTv, options);
		 // The row shows the post's end time, not a start time.
		 holder.dateTv.setText(time.datetime(foodieList.get(position).getEndTime()));
		 // The message is trimmed before measuring; over 10 characters, the first 10 plus "..."
		 // are shown, so a 15-character message becomes 13 characters. Otherwise it is shown
		 // untrimmed.
		 if(foodieList.get(position).getTreatMessage().toString().trim().length()>10){
		 holder.treatMessageTv.setText(foodieList.get(position).getTreatMessage().toString().trim().subSequence(0, 10)+"...");
		 }else{
		 holder.treatMessageTv.setText(foodieList.get(position).getTreatMessage().toString());}
		 // Treat type codes 0 to 3 map to sell, rent, transfer and cooperation.
		 if(foodieList.get(position).getTreatType()==0){
			 trtype="出售";
		 }
		 if(foodieList.get(position).getTreatType()==1){
			 trtype="出租";
		 }
		 if(foodieList.get(position).getTreatType()==2){
			 trtype="转让";
		 }
		 if(foodieList.get(position).getTreatType()==3){
			 trtype="合作";
		 }
		 holder.treatTypeTv.setText(trtype);
		 // Object type codes 0 to 2 map to online, face-to-face and no preference.
		 if(foodieList.get(position).getObjecType()==0){
			 obtype="在线";
		 }
		 if(foodieList.get(position).getObjecType()==1){
			 obtype="面谈";
		 }
		 if(foodieList.get(position).getObjecType()==2){
			 obtype="不限";
		 }
		 holder.objecTypeTv.setText(obtype);
		 holder.sexTv.setText(foodieList.get(position).getSex());
		 holder.nameTv.setText(foodieList.get(position).getName());
		 holder.addressTv.setText(foodieList.get(position).getAddress());
		 return convertView;
	}



}
