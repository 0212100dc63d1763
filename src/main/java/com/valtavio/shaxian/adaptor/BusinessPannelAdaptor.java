/*
 * Shows Volumediscounts offers in businesspannelitemnew rows: a picture from the server, the
 * title, the total count with a unit suffix, and the begin time formatted through DateTime. The
 * constructor takes the inflater from the context and creates one DateTime that every row reuses.
 * getItem and getItemId both return the position itself, so click handlers receive an index, not
 * the record. Rows are recycled through a ViewHolder kept in the view's tag.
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

public class BusinessPannelAdaptor extends BaseAdapter{
    private LayoutInflater mInflater;
    private List<Volumediscounts> merchantsList;
    private DateTime dateString;
    public List<Volumediscounts> merchantsList(){
        return merchantsList;
    }

    /**
     * Replacing the list does not notify the view; the caller must call notifyDataSetChanged.
     */
    public void setMerchantsList(List<Volumediscounts> merchantsList) {
        this.merchantsList = merchantsList;
    }

    public BusinessPannelAdaptor(Context ctx,List<Volumediscounts> merchantsList){
        mInflater = LayoutInflater.from(ctx);
        this.merchantsList = merchantsList;
        dateString = new DateTime();
    }


    @Override
    public int getCount() {
        // A null list is treated as empty.
        return merchantsList!=null?merchantsList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the record; callers look the record up in the
        // list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder holder;
        // Inflate and cache child views only for a new row; a recycled row brings its holder in
        // the tag.
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.businesspannelitemnew, null);
            holder = new ViewHolder();
            holder.VolumediscountsImg=(ImageView)convertView.findViewById(R.id.image1);
            holder.VolumediscountsTitle=(TextView)convertView.findViewById(R.id.Business_name1);
            holder.VolumediscountsBeginTime=(TextView)convertView.findViewById(R.id.time1);
            holder.VolumediscountsTotal=(TextView)convertView.findViewById(R.id.The_number_of_coupons1);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage("http://203.0.113.1:8003/"+merchantsList.get(position).getPicPath(),holder.VolumediscountsImg);
        holder.VolumediscountsTitle.setText(merchantsList.get(position).getTitle());
        // The unit character 份 is appended after the number, so a total of 20 shows as "20份".
        holder.VolumediscountsTotal.setText(merchantsList.get(position).getTotal()+"份");
        // The raw begin time goes through DateTime.datetime, which decides the displayed format.
        holder.VolumediscountsBeginTime.setText(dateString.datetime(merchantsList.get(position).getBeginTime()));
        return convertView;
    }

    public final class ViewHolder{
        public ImageView VolumediscountsImg;
        public TextView VolumediscountsTitle;
        public TextView VolumediscountsBeginTime;
        public TextView VolumediscountsTotal;
    }
}
