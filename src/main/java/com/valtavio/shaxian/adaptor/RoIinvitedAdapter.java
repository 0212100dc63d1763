/*
 * Lists invitation relations, each row with a head image, party text and accept and refuse
 * buttons. getView looks up the row's master id in MainActivity.merchantsList to choose the head
 * picture, then binds both buttons. Each tap starts an AsyncTask that posts the row's ID, plus
 * either its party ids or a status of 0, to one update endpoint with the access token appended.
 * The reply then produces a toast or short message. Callers can swap the list through
 * setnewfriends; getCount and getView always read the list currently held.
 */
package com.valtavio.shaxian.adaptor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtavio.shaxian.MainActivity;
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.cenbar.utils.CommonUtils;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.entity.CengBarUser;
import com.valtavio.shaxian.entity.VolumeDiscountRelations;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoIinvitedAdapter  extends BaseAdapter {
	 private LayoutInflater mInflater;
	 /**
	  * May be null, in which case getCount reports zero rows.
	  */
	 private List<VolumeDiscountRelations> Relationslist;
	 /**
	  * Shared across all rows; each getView call resets it and then fills it from the last
	  * matching merchant.
	  */
	 private 	String HeadImage_Url;
	 private String FriendsName;
	 private Context context;
	 /**
	  * Update endpoint for both accept and refuse; the token from the constructor is appended on
	  * every press.
	  */
	 private static final String URL_UPDATE_ID = "http://203.0.113.1:8003/cb-api.aspx?act=usrmgr.Update.VolumeDiscountRelations" + "&access_token=";
	 private String accesstoken ; 
	 
	public RoIinvitedAdapter(Context context,List<VolumeDiscountRelations> Relationslist,String accesstoken) {
			this.mInflater = LayoutInflater.from(context);
			this.accesstoken = accesstoken;
			this.Relationslist = Relationslist;
			this.context = context;
	 }
	
	public  List<VolumeDiscountRelations> newfriends() {
			return Relationslist;
	}
	/**
	 * Replaces only the reference; no notifyDataSetChanged call is made here.
	 */
	public  void setnewfriends(List<VolumeDiscountRelations> Relationslist) {
			this.Relationslist=Relationslist;
	}

	@Override
	public int getCount() {
		// 如果返回0，相当于数据的长度为0
		// 必须重写
		return Relationslist != null ? Relationslist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the relation at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 第一次加载Item的时候使用
		if (convertView == null) {
			// 加载View
			convertView = mInflater.inflate(R.layout.robinvited_item,null);
			holder = new ViewHolder();
			holder.friendsheadimage = (ImageView) convertView.findViewById(R.id.friendshead1);
			holder.friendsname= (TextView) convertView.findViewById(R.id.newfriendsname1);
			holder.accept= (Button) convertView.findViewById(R.id.accept1);
			holder.Refusedto= (Button) convertView.findViewById(R.id.Refusedto1);
			// 如果想让holder对象可以重用，就需要设置标签
			convertView.setTag(holder);
            } else {
			// 有直接使用，没有加载
			holder = (ViewHolder) convertView.getTag();
		}
			// Cleared first, so a row whose master id matches no merchant does not carry over the
			// previous row's picture path.
			HeadImage_Url = null;
			// Linear scan over the merchants; if several share the id, the last match wins.
			for(CengBarUser friends : MainActivity.merchantsList){//根据Id获取商家详情
		   if(Relationslist.get(position).getMasterID() == friends.getId()){
		    	FriendsName = friends.getNickName();
		    	HeadImage_Url = friends.getHeadPicPath();
		   }
		}
		holder.friendsname.setText(Relationslist.get(position).getPartyInfo());
		// The picture path is relative, so it is joined to the server root before loading.
		ImageLoader.getInstance().displayImage( "http://203.0.113.1:8003/"+HeadImage_Url,holder.friendsheadimage);
		holder.accept.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View arg0) {                                                                        
		    // position is final so the task posts for the row that was tapped, but the list field
		    // is read again on the background thread.
		    new AsyncTask<String, Void, String>() {             
		    	    @Override
					protected String doInBackground(String... params) {
					HashMap<String, Object> data = new HashMap<String, Object>();
					// Accept sends the relation ID together with the party ids being accepted.
					data.put("ID", Relationslist.get(position).getID());
					data.put("AcceptIDs", Relationslist.get(position).getPartyIDs());
					String jsonStr = HttpUtils
							.sendPostMessage(params[0], data, "utf-8");
					Log.i("sy------love" ,"reguser result json========================================:" + jsonStr);
					return jsonStr;
                     }
					@Override
					protected void onPostExecute(String result) {
	                 super.onPostExecute(result);
					Log.d("CENBAR", "user result(json):" +result);
					//获取返回后的数据
					if(result.equals("VISITERROR")){
	   		     	 Toast.makeText(context, "没有接受成功，请重新接受", Toast.LENGTH_LONG)
		             .show();
	   		        }else{
					try {
	                JSONObject jsonObject = new JSONObject(result);
				// Only result codes 200 (success message) and 203 (retry toast) are handled; other
				// codes show nothing.
				if (jsonObject.getInt("result_code")== 200) {
					CommonUtils.showShortMsg(context, "您已经接受了好友的邀请，请留意抢夺的时间");
                       }else if (jsonObject.getInt("result_code")== 203) {
	                 Toast.makeText(context, "没有接受成功，请重新接受", Toast.LENGTH_LONG)
	                 .show();
	                }
                   } catch (JSONException e) {
					e.printStackTrace();
                       }
	              }
                   }
                    }.execute(URL_UPDATE_ID + accesstoken);
                             
			}
								

		});
		
		
		
        holder.Refusedto.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View arg0) {        
		    new AsyncTask<String, Void, String>() {             
		    	    @Override
					protected String doInBackground(String... params) {
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("ID", Relationslist.get(position).getID());
					// Refuse uses the same endpoint as accept but sends Status 0 instead of party
					// ids.
					data.put("Status",0);
					String jsonStr = HttpUtils
							.sendPostMessage(params[0], data, "utf-8");
					Log.i("sy------love" ,"reguser result json========================================:" + jsonStr);
					return jsonStr;
                     }
					@Override
					protected void onPostExecute(String result) {
	                 super.onPostExecute(result);
					Log.d("CENBAR", "user result(json):" +result);
					//获取返回后的数据
					if(result.equals("VISITERROR")){
	   		     	 Toast.makeText(context, "没有接拒绝成功，请重新拒绝", Toast.LENGTH_LONG)
		             .show();
	   		        }else{
					try {
	                JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getInt("result_code")== 200) {
					CommonUtils.showShortMsg(context, "您已经拒绝了好友的邀请");
                       }else if (jsonObject.getInt("result_code")== 203) {
	                 Toast.makeText(context, "没有拒绝成功，请重新拒绝", Toast.LENGTH_LONG)
	                 .show();
	                }
                   } catch (JSONException e) {
					e.printStackTrace();
                       }
	              }
                   }
                
}.execute(URL_UPDATE_ID + accesstoken);
    	
   }
});
		
		
		
		
		return convertView;
}
	
	/**
	 * Holds the row's views so a recycled row skips findViewById.
	 */
	public final class ViewHolder {
		public Button Refusedto,accept;
        public ImageView friendsheadimage;
        public TextView friendsname;
	}

}
