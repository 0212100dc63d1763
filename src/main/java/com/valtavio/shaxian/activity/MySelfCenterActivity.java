/*
 * Shows another user's profile from the launching Intent's extras and lets the viewer call that
 * user or send a friend request. onCreate fills the text views and the avatar, and keeps dianhua
 * and guestID for onClick. An add-friend click first stops on the viewer's own name or an existing
 * contact. It then starts two jobs that run side by side: an HTTP POST that records the
 * relationship on the server, and an EMContactManager contact request. Only the contact request
 * dismisses the progress dialog and reports back. The POST uses the access token and user read
 * from CenbarSharedStore.
 */
package com.valtavio.shaxian.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.chatuidemo.DemoApplication;
import com.valtavio.shaxian.chatuidemo.activity.AlertDialog;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.CengBarUser;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MySelfCenterActivity extends BaseActivity implements View.OnClickListener {
	private ImageView pengyou,bohao;
	private Button haoyoujia;
	private TextView haoyouname,nianling,xingbie,gexingxianming,shenggao,zhuangye,chengshi;
    private CengBarUser user;
    private String accesstoken;
   
    /**
     * The URL ends in "access_token=", so the stored token is appended when the request is made.
     */
    private static final String URL_LOAD_ADDFRIENDS = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.Insert.RelationshipInfo&access_token=";
	private int guestID;
	private String date;
	private String dianhua;
	private ProgressDialog progressDialog;
	private Context mContext;
	
	private final String mPageName = "MySelfCenterActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zj_self_center);
		pengyou=(ImageView) findViewById(R.id.pengyou);
		haoyouname=(TextView) findViewById(R.id.haoyouname);
		nianling=(TextView) findViewById(R.id.nianling);
		xingbie=(TextView) findViewById(R.id.xingbie);
		gexingxianming=(TextView) findViewById(R.id.gexingxianming);
		shenggao=(TextView) findViewById(R.id.shenggao);
		zhuangye=(TextView) findViewById(R.id.zhuangye);
		chengshi=(TextView) findViewById(R.id.chengshi);
		
		haoyoujia=(Button) findViewById(R.id.haoyoujia);
		haoyoujia.setOnClickListener(this);
        //获取公全局参数
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
     	// date is fixed here once, so the Addtime sent later is when the screen opened, not when
     	// the button was clicked.
     	date = sDateFormat.format(new Date());   
		accesstoken = CenbarSharedStore.getStrData(MySelfCenterActivity.this,"cenbar-accesstoken");
		user = (CengBarUser) CenbarSharedStore.getObject(MySelfCenterActivity.this, "cenbar-userinfo");

		bohao=(ImageView) findViewById(R.id.bohao);
		bohao.setOnClickListener(this);
		
		Intent intent=this.getIntent();
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		  .showStubImage(R.drawable.image01)
		  .cacheInMemory()
		  .cacheOnDisc()
		  .displayer(new RoundedBitmapDisplayer(120))
		  .build();
		
		// touxiang is a path relative to the server root. The stub drawable shows while the image
		// loads, and the displayer rounds the corners with a radius of 120.
		ImageLoader.getInstance().displayImage("http://203.0.113.10:8003/"+intent.getStringExtra("touxiang"), pengyou,options);
		dianhua=intent.getStringExtra("dianhua");
		// If the extra is missing, guestID is -1, and that value is still sent as ToGuestID.
		guestID=intent.getIntExtra("yongfuid", -1);//用户id
		haoyouname.setText(intent.getStringExtra("xingming"));
		xingbie.setText(intent.getStringExtra("xingbie"));
		gexingxianming.setText(intent.getStringExtra("Memo"));
		// equals is called on the extra, so the Intent must supply Niangling, even if empty. An
		// empty value leaves the view blank; "25" shows as "25岁".
		if(intent.getStringExtra("Niangling").equals("")){
			nianling.setText("");
		}else{
			nianling.setText(intent.getStringExtra("Niangling")+"岁");
		}
		
		if(intent.getStringExtra("shenggao").equals("")){
			shenggao.setText("");
		}else{
		shenggao.setText(intent.getStringExtra("shenggao")+"元");
		}
		
		zhuangye.setText(intent.getStringExtra("Zhuangye"));
		chengshi.setText(intent.getStringExtra("Chengshi"));
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.bohao:
		
			// A call is placed only for a non-null, non-blank value. ACTION_CALL dials at once
			// instead of opening the dialer.
			if(dianhua != null && !"".equals(dianhua.trim())){
			Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+dianhua));
			   startActivity(intent);
			}
			break;
		case R.id.haoyoujia:
			// dianhua also serves as the chat user name here. It is compared with the logged-in
			// name and used as the contact key below.
			if (DemoApplication.getInstance().getUserName().equals(dianhua)){
				String st = getResources().getString(R.string.not_add_myself);
				startActivity(new Intent(MySelfCenterActivity.this, AlertDialog.class).putExtra("msg", st));
				return;
			}
			
			if (DemoApplication.getInstance().getContactList().containsKey(dianhua)) { 
			    //提示已在好友列表中，无需添加
			    String st5 = getResources().getString(R.string.This_user_is_already_your_friend);
				startActivity(new Intent(MySelfCenterActivity.this, AlertDialog.class).putExtra("msg", st5));
			    return;
			}
			
			// The dialog shown here is dismissed only by the contact-request thread, on success or
			// failure.
			progressDialog = new ProgressDialog(this);
			String stri = getResources().getString(R.string.Is_sending_a_request);
			progressDialog.setMessage(stri);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			
			// The server's JSON reply is only logged. Its result never reaches the UI. user must
			// have been stored, since user.getId() is read here.
			new AsyncTask<String, Void, String>() {
				@Override
				protected String doInBackground(String... params) {

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("fromGuestID", user.getId());
					map.put("ToGuestID", guestID);
					map.put("status", 1);
					map.put("Addtime", date);
					map.put("Info","我是你大爷");
	                String json = HttpUtils.sendPostMessage(params[0], map,"utf-8"); 
					Log.i("=======================================", "reguser result json========================================:"+ json);
					return json;
				}

			}.execute(URL_LOAD_ADDFRIENDS + accesstoken);
			
			// addContact blocks, so it runs on its own thread. Both outcomes go back through
			// runOnUiThread to touch the dialog and show the toast. Nothing orders this thread
			// against the AsyncTask above.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
					String st1 = getResources().getString(R.string.Add_a_friend);
						EMContactManager.getInstance().addContact(dianhua, st1);
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								String st2 = getResources().getString(R.string.send_successful);
								Toast.makeText(getApplicationContext(), st2, Toast.LENGTH_LONG).show();
							}
						});
					} catch (final Exception e) {
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								String st3 = getResources().getString(R.string.Request_add_buddy_failure);
								// The exception message is appended to the failure text.
								Toast.makeText(getApplicationContext(), st3 + e.getMessage(), Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// This call pairs with MobclickAgent.onPause below to track each visit to the screen.
		MobclickAgent.onResume(this);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
}
