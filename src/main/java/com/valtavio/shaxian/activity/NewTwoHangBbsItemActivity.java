/*
 * Shows one invitation card, passed in through the Intent, as a list header, and below it a paged
 * list of that card's comments loaded from the server. A pull to refresh resets pagNo and clears
 * the shared Toatl list, while load more reuses pagNo as it stands. LoadCommentsTask appends each
 * page it fetches to Toatl and advances pagNo only when it gets a list back. Buttons post a
 * comment, a sign-up, a report or a friend request on background tasks through HttpUtils. The
 * comment, sign-up and report tasks show the shared dialog in onPreExecute and dismiss it in
 * onPostExecute, and a posted comment triggers onRefresh so the list is rebuilt from page one.
 */
package com.valtavio.shaxian.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.adaptor.CommentAdaptor;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.CengBarProgressDialog;
import com.valtavio.shaxian.cenbar.utils.CommonUtils;
import com.valtavio.shaxian.cenbar.utils.DateTime;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.cenbar.utils.XListView;
import com.valtavio.shaxian.chatuidemo.DemoApplication;
import com.valtavio.shaxian.chatuidemo.activity.AlertDialog;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.CengBarUser;
import com.valtavio.shaxian.entity.Foodie;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView listener, so the list's pull-down and pull-up gestures call onRefresh
 * and onLoadMore below.
 */
public class NewTwoHangBbsItemActivity extends BaseActivity implements XListView.IXListViewListener {

	private CengBarUser user;
	private String accessToken;
	/**
	 * Card id from the "treatId" extra. It is the TreatID filter when loading comments, the
	 * TreatID when commenting or signing up, and the ToSchoolID when reporting.
	 */
	private int id;
	/**
	 * Card owner's id: the ToGuestID of a friend request and the InitiatedGuestID of a sign-up.
	 */
	private int guestID;
	/**
	 * Formatted once in onCreate and sent as Addtime with friend requests; the other tasks format
	 * their own fresh timestamp.
	 */
	private String date;
	private String endTime;
	//邀请卡信息
	private String treatMessage;
	private String obType;
	private String trType;
	private String address;
	private String name;
	private String sex;
	private String pic;
	/**
	 * Used both as the key looked up in the local contact list and as the user name passed to
	 * addContact.
	 */
	private String dianhua;
	private DateTime time;
	/**
	 * Shows Toatl.size(), the number of comments loaded so far, not a server-side total.
	 */
	public TextView countTv;
	private TextView treatMessageTv;
	private TextView endTimeTv;
	private TextView obTypeTv;
	private TextView trTypeTv;
	private TextView addressTv;
	private TextView sexTv;
	private TextView nameTv;
	private ImageView picIv;
	/**
	 * Comment text, set on the UI thread by the send button before SendCommentsTask starts, then
	 * read by that task's background thread.
	 */
	private String str;
	private EditText okedt;
	private Button okbtn;
	private LinearLayout sendL;
	private RelativeLayout pinglun;
	private ProgressDialog progressDialog;
	private String accesstoken;
	private Context mContext;

	
	private final String mPageName = "NewTwoHangBbsItemActivity";
	
	/**
	 * Every URL ends in "access_token=", so each call site appends accessToken by string
	 * concatenation.
	 */
	private static final String URL_SEND_COMMENT="http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.Insert.TreatCommnetInfo&access_token=";
	private static final String URL_SEND_APPLY = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.Insert.RegistrationInfo&access_token=";
	private static final String URL_SEND_REPORT = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.Insert.Suggestions&access_token=";
	private static final String URL_LOAD_COMMENT = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.GetAllForSearch.View_TreatCommnetInfo&isdesc=desc&access_token=";
	private static final String URL_LOAD_ADDFRIENDS = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.Insert.RelationshipInfo&access_token=";
	private XListView comLv = null;//悬赏邀请卡评论
	private boolean lastItemIdx;
	/**
	 * One progress dialog shared by the load, comment, sign-up and report tasks.
	 */
	private CengBarProgressDialog dialog = null;
	private List<Foodie> comList = null;
	private CommentAdaptor commentAdaptor = null;
	/**
	 * All comments loaded so far, also the backing list of commentAdaptor, so each change to it is
	 * followed by notifyDataSetChanged.
	 */
	private List<Foodie> Toatl = new ArrayList<Foodie>();
	private String refreshTime = "";
	/**
	 * Next page to request, starting at 1, with a page size of 5 in every load URL.
	 */
	private int pagNo=1;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.newthsy_invatation_item_detailnew);	
		accessToken=CenbarSharedStore.getStrData(this,"cenbar-accesstoken");
		user=(CengBarUser) CenbarSharedStore.getObject(this, "cenbar-userinfo");
		SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");         
		// Format pattern yields e.g. "2020-01-31 14:05:09", the same layout the tasks send as
		// AddTime.
		date = sDateFormat.format(new    java.util.Date());  
		
		//获得Intent对象
        Intent intent=getIntent();
        //通过Intent对象获取数据
        id=intent.getIntExtra("treatId", id);
        guestID=intent.getIntExtra("guestID", guestID);
        treatMessage=intent.getStringExtra("treatMessage");
        endTime=intent.getStringExtra("endTime");
        obType=intent.getStringExtra("obType");
        trType=intent.getStringExtra("trType");
        address=intent.getStringExtra("address");
        sex=intent.getStringExtra("sex");
        name=intent.getStringExtra("name");
        pic=intent.getStringExtra("headerPicPath");
        dianhua=intent.getStringExtra("dianhua");
        time=new DateTime();
        
        comLv = (XListView) findViewById(R.id.comlv);
        //头部
        View header = View.inflate(this, R.layout.new_listviewhead, null);
        countTv = (TextView) header.findViewById(R.id.countTv);
        treatMessageTv = (TextView) header.findViewById(R.id.treatMessageTv);
        endTimeTv = (TextView) header.findViewById(R.id.dateTv);
        obTypeTv = (TextView) header.findViewById(R.id.objecTypeTv);
        trTypeTv = (TextView) header.findViewById(R.id.treatTypeTv);
        addressTv = (TextView) header.findViewById(R.id.addressTv);
        sexTv = (TextView) header.findViewById(R.id.sexTv);
        nameTv = (TextView) header.findViewById(R.id.nameTv);
        picIv = (ImageView) header.findViewById(R.id.gusetImg);
        
      //使用intent传递过来的值
        treatMessageTv.setText(treatMessage);
        // DateTime.datetime converts the raw endTime string for display in the header.
        endTimeTv.setText(time.datetime(endTime));
        obTypeTv.setText(obType);
        trTypeTv.setText(trType);
        addressTv.setText(address);
        sexTv.setText(sex);
        nameTv.setText(name);
        //头像显示
    	DisplayImageOptions options;
    		// Shows a stub image while loading, caches the avatar in memory and on disk, and
    		// rounds its corners with radius 50.
    		options = new DisplayImageOptions.Builder()
    		.showStubImage(R.drawable.image01)
    		.cacheInMemory()
    		.cacheOnDisc()
    		.displayer(new RoundedBitmapDisplayer(50))
    		.build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // pic is a relative path and is joined to the server root to form the image URL.
        imageLoader.displayImage("http://203.0.113.10:8003/" + pic, picIv,    options);
        // The header is added here, before LoadCommentsTask calls setAdapter; older ListView
        // versions reject addHeaderView after an adapter is set.
        comLv.addHeaderView(header);
        //底部悬赏邀请卡评论
        commentAdaptor = new CommentAdaptor(this,Toatl);
        //发布评论
        sendL = (LinearLayout) findViewById(R.id.sendL);
        pinglun=(RelativeLayout) findViewById(R.id.pinglun);
        // Tapping the comment area reveals the input bar; a successful post hides it again.
        pinglun.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				sendL.setVisibility(View.VISIBLE);
			}
		});
        okbtn=(Button) findViewById(R.id.okbtn);
        okedt=(EditText) findViewById(R.id.okedt);
		okbtn.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				str=okedt.getText().toString();
				// Only an exactly empty string is rejected, so whitespace-only text is still sent.
				if (str.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入评论内容", Toast.LENGTH_LONG).show();
				}else {
					new SendCommentsTask().execute(URL_SEND_COMMENT+accessToken);
				}
			}
		});
		//添加好友
		findViewById(R.id.btnFreind).setOnClickListener(new View.OnClickListener() {							
			@Override
			public void onClick(View v) {
				// 判读是否是好友
				if (DemoApplication.getInstance().getContactList().containsKey(dianhua)) {
					String strin = getResources().getString(R.string.This_user_is_already_your_friend);
					startActivity(new Intent(NewTwoHangBbsItemActivity.this, AlertDialog.class).putExtra("msg", strin));
					return;
				}
				progressDialog = new ProgressDialog(NewTwoHangBbsItemActivity.this);
				String stri = getResources().getString(R.string.Is_sending_a_request);
				progressDialog.setMessage(stri);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				//在服务器记录好友关系
				new AsyncTask<String , Void, String>() {
					@Override
					protected String doInBackground(String... params) {
						HashMap<String, Object> data=new HashMap<>();
						data.put("fromGuestID", user.getId());
						data.put("ToGuestID", guestID);
						data.put("status", 1);
						data.put("Addtime", date);
						data.put("Info", "我是你大爷");
						String strGson = HttpUtils.sendPostMessage(params[0], data, "utf-8");
						Log.i("=======================================","reguser result json========================================:"+strGson);
						return strGson;
					}
				}.execute(URL_LOAD_ADDFRIENDS+accessToken);
				
				//环信平台添加好友
				new Thread(new Runnable() {
					public void run() {
						try {
							String s = getResources().getString(R.string.Add_a_friend);
							EMContactManager.getInstance().addContact(dianhua, s);
							runOnUiThread(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									String s1 = getResources().getString(R.string.send_successful);
									Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
								}
							});
						} catch (final Exception e) {
							runOnUiThread(new Runnable() {
								public void run() {
									progressDialog.dismiss();
									String s2 = getResources().getString(R.string.Request_add_buddy_failure);
									// The failure toast appends the exception's message to the
									// localized text.
									Toast.makeText(getApplicationContext(), s2+e.getMessage(), Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}).start();
			}
		});
		//举报邀请卡
		findViewById(R.id.btnReport).setOnClickListener(new View.OnClickListener() {							
			@Override
			public void onClick(View v) {
				// Each tap starts a new task; the button is disabled only after a 200 reply.
				new SendReportTask().execute(URL_SEND_REPORT+accessToken);				
			}
		});		
		//报名
		findViewById (R.id.btnApply).setOnClickListener(new View.OnClickListener() {							
			@Override
			public void onClick(View v) {
				new SendApplyTask().execute(URL_SEND_APPLY+accessToken);
			}
		});	
		//加载评论
		dialog = new CengBarProgressDialog(NewTwoHangBbsItemActivity.this, "正在获取自己邀请卡的信息...");
		// Not cancelable, so the user cannot dismiss it while a task is running; only
		// onPostExecute closes it.
		dialog.setCancelable(false);	
		// Requests the first page: comments whose TreatID equals id, page pagNo (1 here), 5 per
		// page.
		new LoadCommentsTask().execute(URL_LOAD_COMMENT+accessToken+"&numEqualKeys=TreatID&numEqualVaule="+id+"&pageNum="+pagNo+"&pagesize="+5);
		// The listener is set after the first request, so the first page comes from onCreate
		// rather than a refresh callback.
		comLv.setXListViewListener(this);																   
		comLv.setPullRefreshEnable(true);
		comLv.setPullLoadEnable(true);		
	}
	/**
	 * Stops both pull indicators and stamps the time without zero padding; 09:05:03 shows as
	 * "9:5:3". Uses Date's deprecated getters.
	 */
	private void onLoad() {
		comLv.stopRefresh();
		comLv.stopLoadMore();
		Date date = new Date();
		refreshTime = date.getHours() + ":" + date.getMinutes() + ":"+ date.getSeconds();
		comLv.setRefreshTime(refreshTime);
	}
    /**
     * Resets pagNo and empties Toatl before requesting, so the page-1 reply rebuilds the list and
     * the pagNo==1 branch sets the adapter again. onLoad runs as soon as execute returns, so the
     * indicators stop before the reply arrives.
     */
    @Override
    public void onRefresh() {
    	pagNo=1;
    	Toatl.clear();
    	commentAdaptor.notifyDataSetChanged();
    	new LoadCommentsTask().execute(URL_LOAD_COMMENT+accessToken+"&numEqualKeys=TreatID&numEqualVaule="+id+"&pageNum="+pagNo+"&pagesize="+5);
		onLoad();
	}	
    @Override
    public void onLoadMore() {
    	// Uses pagNo as LoadCommentsTask last left it: after pages 1 and 2 have loaded, pagNo is 3
    	// and page 3 is requested.
    	new LoadCommentsTask().execute(URL_LOAD_COMMENT+accessToken+"&numEqualKeys=TreatID&numEqualVaule="+id+"&pageNum="+pagNo+"&pagesize="+5);
		onLoad();
	}
    
    //读取评论
  		public class LoadCommentsTask extends AsyncTask<String, Void, List<Foodie>> {
  			private boolean noData=false;

  			@Override
  			protected void onPreExecute() {
  				dialog.show();
  			}
  			@Override
  			protected List<Foodie> doInBackground(String... params) {
  				// This local hides the outer comList field and stays null unless the reply code is
  				// 200.
  				List<Foodie> comList = null;
  				
  				String jsonStr = HttpUtils.sendPostMessage(params[0],"utf-8");				 			
  				Log.i("CENBAR", "foodie json:" + jsonStr);
  		
  				// "VISITERROR" is the string HttpUtils returns on a failed request; it is checked
  				// before any JSON parsing.
  				if(jsonStr.equals("VISITERROR")){
  					return null;
  				}
  				 try{    
  	  	    		 
  	  	    		   JSONObject jsonObject = new JSONObject(jsonStr);	  	    		  
  	  	    		   int code=jsonObject.getInt("result_code");
  	  	    		   // Reads data.View_TreatCommnetInfo. Because the list is created before the
  	  	    		   // loop, a JSONException partway through returns the entries parsed up to
  	  	    		   // that point.
  	  	    		   if (code==200) {
  	  	    			 	System.out.println("返回数值"+jsonObject.getInt("result_code"));
		  	    		    comList = new ArrayList<Foodie>();		
		  					JSONArray comArray = jsonObject.getJSONObject("data")
		  							.getJSONArray("View_TreatCommnetInfo");	
		  					for (int i = 0; i < comArray.length(); i++) {
		  						JSONObject foodieObj = comArray.getJSONObject(i);
		  						Foodie coms=new Foodie();
		  						coms.setTreatCommentMessage(foodieObj.getString("TreatCommentMessage"));
		  						coms.setHeaderPicPath(foodieObj.getString("HeadPicPath"));
		  						coms.setName(foodieObj.getString("GuestName"));
		  						Log.i("实体的数值", coms+"");
		  						comList.add(coms);
		  					}	
  	  	    		   }else if (code==201) {
							// Read later in onPostExecute to tell "no more comments" apart from a
							// failure, since both return null.
							noData=true;
							System.out.println("返回的code"+jsonObject.getInt("result_code"));
						}
  				}catch (JSONException e) {
  	  				e.printStackTrace();
  	  			}	
  	  			Log.i("==========", comList+"");
  				return comList;
  			}

  			@Override
  			protected void onPostExecute(List<Foodie> result) {
  				// Any non-null list counts, even an empty one, so an empty page still advances
  				// pagNo. Example: 5 comments loaded plus a page of 5 gives a count of 10 and pagNo
  				// 3.
  				if (result != null) {
  					comList = result;
  					Toatl.addAll(comList);				
  					countTv.setText(""+Toatl.size());
  					// The adapter is attached only for page 1; later pages just notify it.
  					if(pagNo==1){
  						comLv.setAdapter(commentAdaptor);	
  					}
  					commentAdaptor.notifyDataSetChanged();	  		
  					pagNo++;
  				} else if(result==null&&noData){
					Toast.makeText(NewTwoHangBbsItemActivity.this, "没有其他评论信息!",Toast.LENGTH_LONG).show();
  				}else {
  					Toast.makeText(NewTwoHangBbsItemActivity.this,"读取邀请卡信息超时，请检查网络!", Toast.LENGTH_LONG).show();
  				}
  				// Runs on every branch, so the dialog shown in onPreExecute is always closed.
  				dialog.dismiss();
  			}
  		}
  		//发送评论
  		public class SendCommentsTask extends AsyncTask<String, Void, String> {
  			@Override
  			protected void onPreExecute() {
  				super.onPreExecute();
  				dialog.show();
  			}

  			@Override
  			protected String doInBackground(String... params) {
  				Log.d("CENBAR", "login start!");
  				HashMap<String, Object> data=new HashMap<>();  			
  				data.put("TreatCommentMessage", str);
  				data.put("GuestID", user.getId());
  				data.put("TreatID", id);
  				SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");         
  				String date = sDateFormat.format(new    java.util.Date());
  				data.put("AddTime", date);
  				data.put("type", 1);
  				String strGson = HttpUtils.sendPostMessage(params[0], data, "utf-8");
  				Log.d("strGson", "strGson="+ strGson);
  				return strGson;
  			}

  			@Override
  			protected void onPostExecute(String result) {
  				super.onPostExecute(result);
  				Log.d("CENBAR", "foodie user result(json):" + result);
  				// "VISITERROR" means the request failed. Otherwise 200 means success and 203 means
  				// rejection; any other code shows nothing besides closing the dialog.
  				if(result.equals("VISITERROR")){
  					CommonUtils.showShortMsg(NewTwoHangBbsItemActivity.this, "评论失败，请重试！");
  					} 
  				else{
  				    try{				
  					JSONObject jsonObject = new JSONObject(result);
  					if(jsonObject.getInt("result_code")==200){
  						CommonUtils.showShortMsg(NewTwoHangBbsItemActivity.this, "评论成功!");
  						// Reloads from page one so the new comment appears, then clears the input
  						// and hides the bar.
  						onRefresh();
  						okedt.setText(null);     //清空输入框
  						sendL.setVisibility(View.GONE);
  					}else if (jsonObject.getInt("result_code")==203) {
  						CommonUtils.showShortMsg(NewTwoHangBbsItemActivity.this, "评论失败！");
					}
  				    }catch (JSONException e) {
  					e.printStackTrace();
  				}
  			}
  				dialog.dismiss();
  			}	
  		}
  		
  		/**
  		 * Signs the user up for the card: applicant id, card owner id, card id, status 0, the
  		 * card's end time from the Intent, and a fresh timestamp.
  		 */
  		public class SendApplyTask extends AsyncTask<String, Void, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog.show();
			}
			@Override
			protected String doInBackground(String... params) {
				Log.d("CENBAR", "login start!");
				HashMap<String, Object> data=new HashMap<>();  			
				data.put("AccessGuestID", user.getId());
				data.put("InitiatedGuestID", guestID);
				data.put("TreatID", id);
				data.put("status", 0);
				SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");         
				String date = sDateFormat.format(new    java.util.Date());
				data.put("EndTime", endTime);
				data.put("AddTime", date);
				String strGson = HttpUtils.sendPostMessage(params[0], data, "utf-8");
				Log.d("strGson", "strGson="+ strGson);
				return strGson;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Log.d("CENBAR", "foodie user result(json):" + result);
				if(result.equals("VISITERROR")){
					CommonUtils.showShortMsg(NewTwoHangBbsItemActivity.this, "报名失败，请重试！");
					} 
				else{
				 try{    	  	  		 
	  		       JSONObject jsonObject = new JSONObject(result);
	  	    	   if(jsonObject.getInt("result_code")==200){
	  				CommonUtils.showShortMsg(NewTwoHangBbsItemActivity.this, "报名成功!");
	  				// Disabling blocks repeat sign-ups only on this screen instance; the button is
	  				// enabled again when the screen is opened anew.
	  				findViewById(R.id.btnApply).setEnabled(false);
	  			}else if (jsonObject.getInt("result_code")==203) {
	  				CommonUtils.showShortMsg(NewTwoHangBbsItemActivity.this, "报名失败！");
				}
	  			}catch (JSONException e) {
	  				e.printStackTrace();
	  			}
	  			}
				dialog.dismiss();
			}	
		}
  		
  		//举报邀请卡
		public class SendReportTask extends AsyncTask<String, Void, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog.show();
			}

			@Override
			protected String doInBackground(String... params) {
				Log.d("CENBAR", "login start!");
				HashMap<String, Object> data=new HashMap<>();  
				data.put("SendGuestID", user.getId());
				data.put("ToSchoolID", id);
				SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");         
				String date = sDateFormat.format(new    java.util.Date());
				data.put("AddTime", date);
				data.put("status", 2);
				data.put("SuggestionInfo", "举报该邀请卡");
				String strGson = HttpUtils.sendPostMessage(params[0], data, "utf-8");
				Log.d("strGson", "strGson="+ strGson);
				return strGson;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				Log.d("CENBAR", "foodie user result(json):" + result);
				if(result.equals("VISITERROR")){
					CommonUtils.showShortMsg(NewTwoHangBbsItemActivity.this, "举报失败，请重试！");
					} 
				else{
				 try{    	  	  		 
  		       JSONObject jsonObject = new JSONObject(result);
  	    	   if(jsonObject.getInt("result_code")==200){
					CommonUtils.showShortMsg(NewTwoHangBbsItemActivity.this, "举报成功!");
					findViewById(R.id.btnReport).setEnabled(false);									
				}else if (jsonObject.getInt("result_code")==203) {
					CommonUtils.showShortMsg(NewTwoHangBbsItemActivity.this, "举报失败！");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
				}	
				dialog.dismiss();
			}	
		}
		@Override
		public void back(View view) {
			super.back(view);
		}
		
		@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
		}
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
		
}
