/*
 * Runs a shake-to-grab coupon screen. On start it reads the stored user and access token, reads
 * the type, CanteenID and name extras, and sends a background query for invitation relations that
 * may hide the ball button. Each shake reported by ShakeListener sends a coupon request, plays a
 * two-second panel animation and vibration, and pauses shake detection. Two seconds later a
 * Handler callback reads the shared volumediscounts field and either shows a toast for a known
 * server message or opens TheWinningActivity, then resumes detection. Both AsyncTask inner classes
 * write their results into activity fields in onPostExecute, on the UI thread, where the delayed
 * callback also runs.
 */
package com.valtavio.shaxian.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.cenbar.utils.ShakeListener;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.CengBarUser;
import com.valtavio.shaxian.entity.VolumeDiscountRelations;
import com.valtavio.shaxian.entity.Volumediscounts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaveActivity extends BaseActivity implements View.OnClickListener{


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wavw);
		
		// The store must already hold a user object, because user.getId() is dereferenced when the
		// invitation query is built below.
		user = (CengBarUser) CenbarSharedStore.getObject(this, "cenbar-userinfo");
		this.accesstoken = CenbarSharedStore.getStrData(this, "cenbar-accesstoken");
		
		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		
		mImgUp = (RelativeLayout) this.findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) this.findViewById(R.id.shakeImgDown);
		mShakeListener = new ShakeListener(this);
		ball=(ImageView) findViewById(R.id.ball);
		ball.setOnClickListener(this);
		Intent myinent=getIntent();
		// Missing extras default to -1, which matches none of the type checks below, so the ball
		// stays visible.
		type=myinent.getIntExtra("type", -1);
		CanteenID=myinent.getIntExtra("CanteenID", -1);
		CanteenName=myinent.getStringExtra("Nmae");
		Log.d("sysysysy----", type+"");
		Log.d("sysysysy----", CanteenID+"");
		Log.d("sysysysy----", CanteenName);
		// The value pair follows the key order in URL_ROLI, AcceptIDs then VolumeDiscountID; for
		// user 7 and CanteenID 12 it sends numEqualVaule=7,12.
		new Querytheinvitationlist().execute(URL_ROLI+user.getId()+","+CanteenID+"&access_token="+this.accesstoken);
		// Types 0, 3 and 6 hide the ball at once, while types 1 and 4 may hide it later once
		// Querytheinvitationlist returns relations.
		if (type==0)
		{
			ball.setVisibility(View.GONE);
		}
		if (type==3)
		{
			ball.setVisibility(View.GONE);
		}
		if (type==6)
		{
			ball.setVisibility(View.GONE);
		}

		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				// CanteenID is sent as the volumediscountsID parameter of the coupon request.
				new LoadwaveTask().execute(URL_LOAD_MERCHANTS +accesstoken + "&volumediscountsID="+CanteenID);
				startAnim();  //开始 摇一摇手掌动画
				// Detection stops so that further shakes during the two-second window cannot send
				// more requests.
				mShakeListener.stop();
				startVibrato(); //开始 震动
				// The 2000 ms delay equals the two 1000 ms animation phases in startAnim.
				new Handler().postDelayed(new Runnable(){                	
					public void run() {

						// The field is read as it stands after the delay: if the request has not
						// finished it is still null, or it still holds an earlier shake's result.
						// Messages are matched with equals, so the text must match exactly,
						// including the trailing space in the sold-out message.
						if (volumediscounts == null || volumediscounts.getTextcoent() == null) {
							// 优惠券信息尚未加载成功
						} else if (volumediscounts.getTextcoent().equals("优惠券未到有效期！")) {
							Toast.makeText(WaveActivity.this, "少年你的，不要急，还没有开枪呢", Toast.LENGTH_LONG).show();
						} else if (volumediscounts.getTextcoent().equals("优惠券已抢完! ")) {
							Toast.makeText(WaveActivity.this, "亲，你来晚了一步", Toast.LENGTH_LONG).show();
						} else if (volumediscounts.getTextcoent().equals("未邀请朋友或朋友未确认参加！")) {
							Toast.makeText(WaveActivity.this, "嘿小子，你确定你人缘没问题", Toast.LENGTH_LONG).show();
						} else if (volumediscounts.getTextcoent().equals("协助抢夺成功！")) {
							Toast.makeText(WaveActivity.this, "助攻成功，看好友的了", Toast.LENGTH_LONG).show();
						} else if (volumediscounts.getTextcoent().equals("优惠券已过期！")) {
							Toast.makeText(WaveActivity.this, "这张优惠劵已经被回收", Toast.LENGTH_LONG).show();
						} else {					
							// Any other description, including a success message, opens the
							// winning screen with the coupon's random number and IsNormal flag.
							Intent intent = new Intent(getApplicationContext(), TheWinningActivity.class);
							intent.putExtra("VolumeDiscountRanDomNum",volumediscounts.getVolumediscountsID());
							intent.putExtra("IsNormal",volumediscounts.getIsNormal());
							intent.putExtra("Name",CanteenName);
							startActivity(intent);
							finish();
						}
						// The callback stops the vibration whether or not the pattern has
						// finished.
						mVibrator.cancel();
						// Detection resumes only while the activity is alive, because onDestroy
						// has already stopped the listener.
						if (!isDestroyed()) {
							mShakeListener.start();
						}
					}

				}, 2000);

			}
		});

	}
	/**
	 * Only the ball is handled; it passes the canteen ID and name to the invite screen.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.ball:
			Intent intent = new Intent(getApplicationContext(), NewToCallAFriendActivity.class);
			intent.putExtra("CanteenID",CanteenID);
			intent.putExtra("CanteenName",CanteenName);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * 查询邀请关系的 url
	 */
	private static final String URL_ROLI = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.GetAllForSearch.VolumeDiscountRelations&numEqualKeys=AcceptIDs,VolumeDiscountID&numEqualVaule=";
	
	/**
	 * 加载优惠券的 url
	 */
	private static final String URL_LOAD_MERCHANTS = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.GetVolumeDiscount&access_token=";

	private ShakeListener mShakeListener = null;
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	public Vibrator mVibrator;
	private CengBarUser user;
	private String accesstoken;
	private ImageView ball;
	private int type;
	private int CanteenID;
	private String CanteenName;
	/**
	 * Holds the last coupon result from LoadwaveTask; it stays null until a load succeeds and is
	 * never cleared between shakes.
	 */
	private Volumediscounts volumediscounts;
	/**
	 * Filled by Querytheinvitationlist; the code only checks whether it is empty.
	 */
	private List<VolumeDiscountRelations> discountRelations;

	/**
	 * Each panel set shares one interpolator. The upper panel rises half its own height in the
	 * first second, and the second translation starts at 1000 ms and adds +0.5, so it is back at
	 * rest at 2000 ms. The lower panel mirrors this downward.
	 */
	public void startAnim() 
	{   // 开始摇动

		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);

	}

	public void startVibrato() {  // 开始震动
		// The pattern waits 500 ms, vibrates 200 ms, waits 500 ms and vibrates 200 ms, for 1.4 s
		// in all; -1 means it does not repeat.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); //震动参数
	}

	/**
	 * The listener is stopped so shake callbacks do not keep arriving after the activity is gone.
	 */
	protected void onDestroy() {
		super.onDestroy(); 
		
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}
	/**
	 * 异步加载优惠券信息
	 */
	public class LoadwaveTask extends
	AsyncTask<String, Void, Volumediscounts> {
		/**
		 * Tells onPostExecute that a null came from result_code 201 and not from a failed request.
		 */
		private boolean noData = false;
		@Override
		protected Volumediscounts doInBackground(String... params) {

			Volumediscounts volumediscounts = new Volumediscounts();
			String jsonstr = HttpUtils.sendPostMessage(params[0], "utf-8");
			Log.d("CENBAR", jsonstr);
			// sendPostMessage signals a failed request with the VISITERROR string, which maps to
			// null and the network toast.
			if (jsonstr.equals("VISITERROR")) {
				volumediscounts = null;
			} else {
				try {
					JSONObject jsb=new JSONObject(jsonstr);
					
					// Any code other than 200 or 201 returns an empty object with null text, which
					// the shake callback treats as not loaded. A JSONException keeps whatever
					// setters had already run.
					if(jsb.getInt("result_code")==200)
					{
						JSONObject data=jsb.getJSONObject("data");
						// The text compared in the shake callback is the top-level result_desc,
						// not a field inside data.
						volumediscounts.setTextcoent(jsb.getString("result_desc"));
						volumediscounts.setVolumediscountsID(data.getString("VolumeDiscountRanDomNum"));
						volumediscounts.setIsNormal(data.getBoolean("IsNormal"));
					}
					else if(jsb.getInt("result_code")==201)
					{
						noData = true;
						volumediscounts = null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			return volumediscounts;
		}

		@Override
		protected void onPostExecute(Volumediscounts result) {
			// Only a non-null result replaces the field, so a failed load leaves the earlier
			// coupon in place.
			if (result != null) {
				volumediscounts = result;
			} else if (result == null && noData) {
				Toast.makeText(WaveActivity.this, "没有读取到优惠劵信息",Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(WaveActivity.this, "数据读取超时，请检查网络!",Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * 查询是否邀请好友
	 */
	public class Querytheinvitationlist extends AsyncTask<String, Void, List<VolumeDiscountRelations>> 
	{
		/**
		 * Tells onPostExecute that result_code 201 was returned.
		 */
		private boolean noData = false;
		@Override
		protected List<VolumeDiscountRelations> doInBackground(String... params) {

			// The list starts empty, so codes 201 and other non-200 codes and JSON errors return
			// it empty; only VISITERROR returns null.
			List<VolumeDiscountRelations> DiscountRelations = new ArrayList<VolumeDiscountRelations>();

			String jsonstr = HttpUtils.sendPostMessage(params[0], "utf-8");
			Log.d("CENBAR", jsonstr);
			if (jsonstr.equals("VISITERROR")) {
				DiscountRelations = null;
			} else {
				try {
					JSONObject jsb=new JSONObject(jsonstr);

					if(jsb.getInt("result_code")==200)
					{
						JSONObject data=jsb.getJSONObject("data");
						JSONArray VolumedArrayRelations=data.getJSONArray("VolumeDiscountRelations");

						for (int i = 0; i < VolumedArrayRelations.length(); i++) 
						{
							JSONObject VolumedRelations = VolumedArrayRelations.getJSONObject(i);
							VolumeDiscountRelations Relations=new VolumeDiscountRelations();

							// Only AcceptIDs is read from each relation and is stored through
							// setPartyIDs.
							Relations.setPartyIDs(VolumedRelations.getInt("AcceptIDs"));

							DiscountRelations.add(Relations);
						}

					}
					else if(jsb.getInt("result_code")==201)
					{
						noData = true;
					}
				}	catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
			return DiscountRelations;
		}

		@Override
		protected void onPostExecute(List<VolumeDiscountRelations> result) {
			// Any non-null result replaces the field. A non-empty list hides the ball for types 1
			// and 4; for example, type 4 with one relation hides it, while type 2 keeps it
			// visible.
			if (result != null) {
				discountRelations = result;
				// 已接受好友邀请的一方不再邀请别人
				if(!discountRelations.isEmpty())
				{
					if(type==1)
					{
						ball.setVisibility(View.GONE);
					}
					if (type==4)
					{
						ball.setVisibility(View.GONE);
					}
				}
			} else if (result == null && noData) {
				Toast.makeText(WaveActivity.this, "没有读取到邀请的信息",Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(WaveActivity.this, "数据读取超时，请检查网络!",Toast.LENGTH_LONG).show();
			}
		}
	}

}
