/*
 * Runs a registration form: the nickname and hint answer are typed in, and province, city, school
 * and canteen come back from chooser screens and accumulate in the user field, which the option
 * dialogs also fill. The phone number and password arrive as extras on the launching intent. On
 * register, checkEntry validates user, UserRegTask posts the fields to the server, and a 200 reply
 * is turned into a fresh user that is stored on the application and in the shared store before the
 * header upload screen opens. A separate path uses the application's location client to take one
 * fix and show it as a toast.
 */
package com.valtavio.shaxian.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.adaptor.UserInfoItemOptionDataAdaptor;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.CengBarProgressDialog;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.cenbar.utils.NetworkUtils;
import com.valtavio.shaxian.chatuidemo.DemoApplication;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.Canteen;
import com.valtavio.shaxian.entity.CengBarUser;
import com.valtavio.shaxian.entity.City;
import com.valtavio.shaxian.entity.Province;
import com.valtavio.shaxian.entity.School;
import com.valtavio.shaxian.view.UserInfoItemOptionDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAndResetPwdActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Registration endpoint; onClick passes it to UserRegTask, which receives it as params[0].
	 */
	private static final String REG_USER_URL = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.reguser";

	private final String mPageName = "RegisterAndResetPwdActivity";

	/**
	 * Location client owned by the application object, so start and stop calls here act on that
	 * shared instance.
	 */
	private LocationClient mLocationClient = null;

	private Context mContext;

	/**
	 * button
	 */
	private Button btnRegister = null;

	private EditText edtRegNickName = null;

	/**
	 * Despite its prefix this is an EditText: the answer to the chosen password hint question,
	 * trimmed into user's An1 on register.
	 */
	private EditText llyt_pwdaan = null;

	/**
	 * textView 值显示出来
	 */
	private TextView tvProvince = null;

	private TextView tvCity = null;

	private TextView tvSchool = null;

	private TextView tvCanteen = null;

	private TextView tvSex = null;

	private TextView tvEntranceType = null;

	private TextView tvEntranceTime = null;

	private TextView tvAddFriend = null;

	private TextView tv_pwts = null;

	/**
	 * 线性布局 代码单位
	 */
	private LinearLayout llytProvince = null;

	private LinearLayout llytCity = null;

	private LinearLayout llytSchool = null;

	private LinearLayout llytCanteen = null;

	private LinearLayout llytSex = null;

	private LinearLayout llytEntranceType = null;

	private LinearLayout llytEntranceTime = null;

	private LinearLayout llytAddFriend = null;

	private LinearLayout llyt_pwts = null;

	/**
	 * Holds whichever option dialog onCreateDialog built or onPrepareDialog was last handed, so it
	 * points at the dialog currently being shown.
	 */
	private UserInfoItemOptionDialog dialog = null;

	private UserInfoItemOptionDataAdaptor adaptor = null;
	private CengBarProgressDialog progreeDlg = null;

	/**
	 * Form model that collects every choice until register is tapped; replaced only through
	 * setUser.
	 */
	private CengBarUser user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_and_resetpwd);

		// Reuses the client held by the application instead of creating one, so location settings
		// applied here affect its other users.
		mLocationClient = ((DemoApplication) getApplication()).mLocationClient;

		// 获取注册按钮
		btnRegister = (Button) findViewById(R.id.btn_register);

		// 获取输入框昵称内容
		edtRegNickName = (EditText) findViewById(R.id.edit_reg_nickname);

		// 获取显示文本tv显示
		tvProvince = (TextView) findViewById(R.id.tv_province);

		tvCity = (TextView) findViewById(R.id.tv_city);

		tvSchool = (TextView) findViewById(R.id.tv_school);

		tvCanteen = (TextView) findViewById(R.id.tv_canteen);

		tvSex = (TextView) findViewById(R.id.tv_sex);

		tvEntranceType = (TextView) findViewById(R.id.tv_entrancetype);

		tvEntranceTime = (TextView) findViewById(R.id.tv_entrancetime);

		tvAddFriend = (TextView) findViewById(R.id.tv_addfriend);

		tv_pwts = (TextView) findViewById(R.id.tv_pwts);

		// 获取文本答案内容
		llyt_pwdaan = (EditText) findViewById(R.id.llyt_pwdaan);

		// 填充布局
		llytProvince = (LinearLayout) findViewById(R.id.llyt_province);

		llytCity = (LinearLayout) findViewById(R.id.llyt_city);

		llytSchool = (LinearLayout) findViewById(R.id.llyt_school);

		llytCanteen = (LinearLayout) findViewById(R.id.llyt_canteen);

		llytSex = (LinearLayout) findViewById(R.id.llyt_sex);

		llytEntranceType = (LinearLayout) findViewById(R.id.llyt_entrancetype);

		// Entrance type and entrance time rows start hidden, and nothing in this class makes them
		// visible again.
		llytEntranceType.setVisibility(View.GONE);
		llytEntranceTime = (LinearLayout) findViewById(R.id.llyt_entrancetime);

		llytEntranceTime.setVisibility(View.GONE);

		llytAddFriend = (LinearLayout) findViewById(R.id.llyt_addfriend);

		llyt_pwts = (LinearLayout) findViewById(R.id.llyt_pwts);

		// 设置点击事件
		btnRegister.setOnClickListener(this);

		llytProvince.setOnClickListener(this);

		llytCity.setOnClickListener(this);

		llytSchool.setOnClickListener(this);

		llytCanteen.setOnClickListener(this);

		llytSex.setOnClickListener(this);

		llytEntranceType.setOnClickListener(this);
		llytEntranceTime.setOnClickListener(this);
		llytAddFriend.setOnClickListener(this);

		llyt_pwts.setOnClickListener(this);

		// An empty user means every location field starts null, which the chooser click branches
		// and checkEntry rely on to detect unset steps.
		user = new CengBarUser();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_register) {
			// Phone and password are not typed on this screen; they come from the extras of the
			// intent that started it.
			Intent intent=getIntent();
			String userphone = intent.getStringExtra("userphone");
			String userpassword = intent.getStringExtra("userpassword");
			user.setPhoneCode(userphone);
			user.setPasswd(userpassword);
			user.setNickName(edtRegNickName.getText().toString());
			// The answer is trimmed, so an answer of only spaces becomes "" and checkEntry rejects
			// it; the nickname is not trimmed, so spaces alone pass its length check.
			user.setAn1(llyt_pwdaan.getText().toString().trim());
			// checkEntry signals the first missing field by throwing, and the message becomes the
			// toast text, so no dialog or request is started for an incomplete form.
			try {
				checkEntry();
			} catch (RuntimeException e) {
				Toast.makeText(RegisterAndResetPwdActivity.this, e.getMessage(),
						Toast.LENGTH_LONG).show();
				return;
			}
			// The dialog must exist before execute, because UserRegTask.onPreExecute shows it and
			// onPostExecute dismisses it; not cancelable, so the form cannot be changed while the
			// request runs.
			progreeDlg = new CengBarProgressDialog(
					RegisterAndResetPwdActivity.this, "正在注册中，请稍候...");
			progreeDlg.setCancelable(false);
			new UserRegTask().execute(REG_USER_URL);

		} else if (v.getId() == R.id.llyt_province) {
			// 清除答案输入框焦点
			llyt_pwdaan.clearFocus();
			// 判断网络是否可用
			if (NetworkUtils.isOpenNetwork(RegisterAndResetPwdActivity.this)) {
				Log.v("cenbar", "访问省份数据，网络正常！");
				// 页面跳转
				Intent intent = new Intent(RegisterAndResetPwdActivity.this,
						ChooseProvinceActivity.class);
				// Every chooser is started with request code 1; onActivityResult tells them apart
				// by result code instead.
				startActivityForResult(intent, 1);
			} else {
				Toast.makeText(RegisterAndResetPwdActivity.this, "无法连接到网络，请检查网络配置",
						Toast.LENGTH_LONG).show();
			}

		} else if (v.getId() == R.id.llyt_city) {
			// 清除答案输入框焦点
			llyt_pwdaan.clearFocus();

			if (NetworkUtils.isOpenNetwork(RegisterAndResetPwdActivity.this)) {
				Log.v("cenbar", "访问城市数据，网络正常！");
				// Each chooser needs the level above it: city needs a province id, school a city
				// id, canteen a school id, and a missing level only produces a toast.
				if (user.getProvince() == null) {
					Toast.makeText(RegisterAndResetPwdActivity.this,
							"请先选择您所在的省份!", Toast.LENGTH_LONG).show();
				} else {
					// 页面跳转
					Intent intent = new Intent(RegisterAndResetPwdActivity.this,
							ChooseCityActivity.class);
					intent.putExtra("provinceId", user.getProvince()
							.getProvinceId());
					startActivityForResult(intent, 1);
				}
			} else {
				Toast.makeText(RegisterAndResetPwdActivity.this, "无法连接到网络，请检查网络配置",
						Toast.LENGTH_LONG).show();
			}

		} else if (v.getId() == R.id.llyt_school) {
			// 清除答案输入框焦点
			llyt_pwdaan.clearFocus();

			if (NetworkUtils.isOpenNetwork(RegisterAndResetPwdActivity.this)) {
				Log.v("cenbar", "访问学校数据，网络正常！");
				if (user.getProvince() == null) {
					Toast.makeText(RegisterAndResetPwdActivity.this,
							"请先选择您所在的省份!", Toast.LENGTH_LONG).show();
				} else if (user.getCity() == null) {
					Toast.makeText(RegisterAndResetPwdActivity.this,
							"请先选择您所在的城市!", Toast.LENGTH_LONG).show();
				} else {
					// 页面跳转
					Intent intent = new Intent(RegisterAndResetPwdActivity.this,
							ChooseSchoolActivity.class);
					intent.putExtra("cityId", user.getCity().getCityId());
					startActivityForResult(intent, 1);
				}
			} else {
				Toast.makeText(RegisterAndResetPwdActivity.this, "无法连接到网络，请检查网络配置",
						Toast.LENGTH_LONG).show();
			}

		} else if (v.getId() == R.id.llyt_canteen) {
			// 清除答案输入框焦点
			llyt_pwdaan.clearFocus();

			if (NetworkUtils.isOpenNetwork(RegisterAndResetPwdActivity.this)) {
				Log.v("cenbar", "访问食堂数据，网络正常！");
				if (user.getProvince() == null) {
					Toast.makeText(RegisterAndResetPwdActivity.this,
							"请先选择您所在的省份!", Toast.LENGTH_LONG).show();
				} else if (user.getCity() == null) {
					Toast.makeText(RegisterAndResetPwdActivity.this,
							"请先选择您所在的城市!", Toast.LENGTH_LONG).show();
				} else if (user.getSchool() == null) {
					Toast.makeText(RegisterAndResetPwdActivity.this,
							"请先选择您就读的学校!", Toast.LENGTH_LONG).show();
				} else {
					// 页面跳转
					Intent intent = new Intent(RegisterAndResetPwdActivity.this,
							ChooseCanteenActivity.class);
					intent.putExtra("schoolId", user.getSchool().getSchoolId());
					startActivityForResult(intent, 1);
				}
			} else {
				Toast.makeText(RegisterAndResetPwdActivity.this, "无法连接到网络，请检查网络配置",
						Toast.LENGTH_LONG).show();
			}

		} else if (v.getId() == R.id.llyt_sex) {
			// 清除答案输入框焦点
			llyt_pwdaan.clearFocus();

			// 打开性别弹出框
			this.showDialog(1);
		} else if (v.getId() == R.id.llyt_entrancetype) {
			// 清除答案输入框焦点
			llyt_pwdaan.clearFocus();

			// 打开入学类型弹出框
			this.showDialog(2);

		} else if (v.getId() == R.id.llyt_entrancetime) {
			// 清除答案输入框焦点
			llyt_pwdaan.clearFocus();

			// 打开入学时间弹出框
			this.showDialog(3);
		} else if (v.getId() == R.id.llyt_addfriend) {
			// 清除答案输入框焦点
			llyt_pwdaan.clearFocus();
			// 打开加朋友弹出框
			this.showDialog(4);
		} else if (v.getId() == R.id.llyt_pwts) {
			// 清除答案输入框焦点
			llyt_pwdaan.clearFocus();
			// 打开密码提示弹出框
			this.showDialog(5);
		}
	}

	@Override
	public void onBackPressed() {
		// overridePendingTransition must follow finish directly to apply the exit animation to
		// this close.
		finish();
		overridePendingTransition(R.anim.in_from_down_star,
				R.anim.in_from_down_end);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result codes come in pairs per chooser: 10, 20, 30, 40 carry a selection under extra key
		// "result", while 11, 21, 31, 41 only log.
		if (resultCode == 10) {
			Bundle b = data.getExtras();
			Serializable s = b.getSerializable("result");
			if (s != null && s instanceof Province) {
				// The comparison reads the text view before refreshModelView runs, so it still
				// shows the old name; for example, switching from one province to a different one
				// clears city, school and canteen, and the refresh then blanks their text views.
				Province pro = (Province) s;
				// 保存已选好的省份信息
				user.setProvince(pro);
				// 如果不是同一个省，那么对城市学校以及食堂进行重置
				if (!tvProvince.getText().toString()
						.equals(pro.getProvinceName())) {
					user.setCity(null);
					user.setSchool(null);
					user.setCanteen(null);
				}
				// 重新刷新界面显示
				refreshModelView();
			}
			Log.v("cenbar", "省份信息返回成功!" + user.getProvince());
		} else if (resultCode == 11) {
			Log.v("cenbar", "用户终止省份信息返回!");
		} else if (resultCode == 20) {
			Bundle b = data.getExtras();
			Serializable s = b.getSerializable("result");
			if (s != null && s instanceof City) {
				// Same ordering as the province branch, one level down: a different city name
				// clears school and canteen but keeps the province.
				City city = (City) s;
				// 保存已选好的城市信息
				user.setCity(city);
				// 如果不是同一个城市，那么对学校以及食堂进行重置
				if (!tvCity.getText().toString()
						.equals(city.getCityName())) {
					user.setSchool(null);
					user.setCanteen(null);
				}
				// 重新刷新界面显示
				refreshModelView();
			}
			Log.v("cenbar", "城市信息返回成功!" + user.getCity());
		} else if (resultCode == 21) {
			Log.v("cenbar", "用户终止城市信息返回!");
		} else if (resultCode == 30) {
			Bundle b = data.getExtras();
			Serializable s = b.getSerializable("result");
			if (s != null && s instanceof School) {
				School school  = (School) s;
				user.setSchool(school);
				Log.d("school!!!!!!!","" + user.getSchool().getSchoolId());
				// A different school clears only the canteen, since the canteen list depends on
				// the school id.
				if (!tvSchool.getText().toString().equals(school.getSchoolName())) {
					user.setCanteen(null);
				}
				refreshModelView();
			}
			Log.v("cenbar", "学校信息返回成功!" + user.getSchool());
		} else if (resultCode == 31) {
			Log.v("cenbar", "用户终止学校信息返回!");
		} else if (resultCode == 40) {
			Bundle b = data.getExtras();
			Serializable s = b.getSerializable("result");
			if (s != null && s instanceof Canteen) {
				Canteen canteen = (Canteen) s;
				user.setCanteen(canteen);
				// The canteen is the last level, so nothing below it needs clearing and its text
				// view is set directly without a full refresh.
				tvCanteen.setText(canteen.getCanteenName());
			}
			Log.v("cenbar", "食堂信息返回成功!" + user.getSchool());
			Log.v("cengbar", "食堂id返回成功!" + user.getTopCanteenID());
		} else if (resultCode == 41) {
			Log.v("cenbar", "用户终止食堂信息返回!");
		}

	}

	/**
	 * Copies the four location names from user into their text views; a null level sets null text,
	 * which leaves that row empty.
	 */
	private void refreshModelView() {
		if (user.getProvince() != null) {
			tvProvince.setText(user.getProvince().getProvinceName());
		} else {
			tvProvince.setText(null);
		}

		if (user.getCity() != null) {
			tvCity.setText(user.getCity().getCityName());
		} else {
			tvCity.setText(null);
		}

		if (user.getSchool() != null) {
			tvSchool.setText(user.getSchool().getSchoolName());
		} else {
			tvSchool.setText(null);
		}

		if (user.getCanteen() != null) {
			tvCanteen.setText(user.getCanteen().getCanteenName());
		} else {
			tvCanteen.setText(null);
		}

	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Every positive id gets the same kind of option dialog; the managed dialog API creates
		// one per id and calls onPrepareDialog before each show.
		if (id > 0) {
			this.dialog = new UserInfoItemOptionDialog(this);
			Log.v("cenbar", "now create dialog!");
			dialog = this.dialog;
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	@Deprecated
	protected void onPrepareDialog(int id, Dialog baseDialog) {
		// Each show refills the adapter, so the dialog built for an id always lists the options
		// below, whatever it showed before.
		dialog = (UserInfoItemOptionDialog) baseDialog;
		if (id == 1) {
			List<String> data = new ArrayList<String>();
			data.add("男");
			data.add("女");
			data.add("暂时保密");
			// The data type string tells the adapter which kind of choice the list holds; each id
			// from 1 to 5 sets its own type.
			dialog.getAdapter().setDataType("sex");
			dialog.getAdapter().setData(data);
			dialog.getAdapter().notifyDataSetChanged();
		} else if (id == 2) {
			List<String> data = new ArrayList<String>();
			data.add("大学本科");
			data.add("硕士研究生");
			data.add("博士研究生");
			data.add("大学专科");
			data.add("中专");
			dialog.getAdapter().setDataType("entranceType");
			dialog.getAdapter().setData(data);
			dialog.getAdapter().notifyDataSetChanged();
		} else if (id == 3) {
			List<String> data = new ArrayList<String>();
			// getYear counts years from 1900, so adding 1900 gives the calendar year; i from 0 to
			// 10 yields eleven entries, the current year first and ten years back last.
			@SuppressWarnings("deprecation")
			Date now = new Date();
			@SuppressWarnings("deprecation")
			int year = now.getYear();
			for (int i = 0; i <= 10; i++) {
				data.add((year - i + 1900) + "年入学");
			}
			dialog.getAdapter().setDataType("entranceTime");
			dialog.getAdapter().setData(data);
			dialog.getAdapter().notifyDataSetChanged();
		} else if (id == 4) {
			List<String> data = new ArrayList<String>();
			data.add("接受邀请");
			data.add("不接受邀请");
			data.add("接受邀请但需确认");
			dialog.getAdapter().setDataType("addFriend");
			dialog.getAdapter().setData(data);
			dialog.getAdapter().notifyDataSetChanged();
		} else if (id == 5) {
			List<String> data = new ArrayList<String>();
			data.add("您父親的姓名？");
			data.add("您母亲的姓名？");
			data.add("您小学的名字？");
			data.add("您的身高？");
			data.add("您喜歡的顏色？");
			data.add("您高中的名字？");
			data.add("您最好朋友的名字？");
			dialog.getAdapter().setDataType("忘记密码提示");
			dialog.getAdapter().setData(data);
			dialog.getAdapter().notifyDataSetChanged();
		}

		// The superclass receives the same dialog instance after its list is filled.
		super.onPrepareDialog(id, dialog);
	}

	public TextView getTv_pwts() {
		return tv_pwts;
	}

	public void setTv_pwts(TextView tv_pwts) {
		this.tv_pwts = tv_pwts;
	}

	public TextView getTvSex() {
		return tvSex;
	}

	public void setTvSex(TextView tvSex) {
		this.tvSex = tvSex;
	}

	public TextView getTvEntranceType() {
		return tvEntranceType;
	}

	public void setTvEntranceType(TextView tvEntranceType) {
		this.tvEntranceType = tvEntranceType;
	}

	/**
	 * Exposes the form model to code holding this activity; this class itself never assigns sex,
	 * hint type, entrance type or add-friend choice to user.
	 */
	public CengBarUser getCengBarUser() {
		return user;
	}

	public void setUser(CengBarUser user) {
		this.user = user;
	}

	public TextView getTvEntranceTime() {
		return tvEntranceTime;
	}

	public void setTvEntranceTime(TextView tvEntranceTime) {
		this.tvEntranceTime = tvEntranceTime;
	}

	public TextView getTvAddFriend() {
		return tvAddFriend;
	}

	public void setTvAddFriend(TextView tvAddFriend) {
		this.tvAddFriend = tvAddFriend;
	}

	/**
	 * Checks fields in a fixed order and throws on the first failure, so the toast names only one
	 * missing item at a time; the canteen and entrance fields are not required.
	 */
	private void checkEntry() {
		if (user.getNickName() == null || user.getNickName().length() == 0) {
			throw new RuntimeException("请输入您的昵称!");
		} else if (user.getSex() == null) {
			throw new RuntimeException("请选择性别!");
		} else if (user.getPaswprdtype() == null) {
			throw new RuntimeException("请选择密码提示!");
		} else if ("".equals(user.getAn1())) {
			throw new RuntimeException("请填写答案!");
		} else if (user.getProvince() == null) {
			throw new RuntimeException("请选择您的所在的省份!");
		} else if (user.getCity() == null) {
			throw new RuntimeException("请选择您所在的城市!");
		} else if (user.getSchool() == null) {
			throw new RuntimeException("请选择您的县城");	
		}else if (user.getIsAccessAddFriend() == null) {
			throw new RuntimeException("请选择您是否接受好友邀请!");
		}
	}

	private void startGetLocation() {
		// High-accuracy mode with coordinates in the gcj02 system and address lookup enabled.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		// A scan span of 1000 ms asks for a fix every second until stop is called.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	private void stopGetLocation() {
		// Stops the shared client; the location listener calls it after its first fix, so periodic
		// updates end after one result.
		mLocationClient.stop();
	}

	/**
	 * 实现实时位置回调监听
	 */
	public class UserLocateTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows progreeDlg, so that dialog must already be assigned before this task is
			// executed.
			progreeDlg.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// 设置定位参数
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("gcj02");
			option.setScanSpan(1000);
			option.setIsNeedAddress(true);
			mLocationClient.setLocOption(option);
			// 注册位置监听器
			mLocationClient.registerLocationListener(new LocationListener());
			mLocationClient.start();
			// The result is delivered through the listener, not through onPostExecute, so nothing
			// is returned.
			return null;
		}

		private class LocationListener implements BDLocationListener {

			@Override
			public void onReceiveLocation(BDLocation location) {
				StringBuffer sb = new StringBuffer(256);
				sb.append("time : ");
				sb.append(location.getTime());
				sb.append("\nerror code : ");
				sb.append(location.getLocType());
				sb.append("\nlatitude : ");
				sb.append(location.getLatitude());
				sb.append("\nlontitude : ");
				sb.append(location.getLongitude());
				sb.append("\nradius : ");
				sb.append(location.getRadius());
				// Address and carrier details are appended only for network-based fixes; other fix
				// types show just time, code, coordinates and radius.
				if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					sb.append("\naddr : ");
					sb.append(location.getAddrStr());
					sb.append("\noperationers : ");
					sb.append(location.getOperators());
				}
				String locationInfo = sb.toString();
				// Stops updates and dismisses the progress dialog before showing the text, so one
				// fix ends the lookup.
				stopGetLocation();
				progreeDlg.dismiss();
				Toast.makeText(RegisterAndResetPwdActivity.this, locationInfo,
						Toast.LENGTH_LONG).show();
			}
		}

	}

	public class UserRegTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progreeDlg.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Builds the form body from user; checkEntry has already run, so school and hint type
			// are non-null when read below.
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("GuestPhone", user.getPhoneCode());
			data.put("Userpwd", user.getPasswd());
			data.put("GuestName", user.getNickName());
			data.put("InSchoolID", user.getSchool().getSchoolId());
			data.put("GradeID", user.getEntranceType());
			data.put("EntranceTime", " 2015-11-11 17:20:22");
			data.put("Sex", user.getSex());
			data.put("Birthday", new Date());
			data.put("GTID", "sysy");
			data.put("IsAccessAddFrined", user.getIsAccessAddFriend());
			data.put("AccessToken", "33434");
			// With no canteen chosen, the id 1 is sent in its place.
			data.put("TopCanteenID", user.getCanteen() != null ? user.getCanteen().getCanteenId() : 1);
			// The city sent is the displayed name, read from the text view rather than from user.
			data.put("Card3Info", tvCity.getText().toString());
			// 设置用户密码提示问题和答案
			data.put("BackUp2", user.getPaswprdtype().toString());
			data.put("BackUp3", user.getAn1().toString());
			// Returns the raw response text; parsing waits for onPostExecute on the UI thread.
			String jsonStr = HttpUtils.sendPostMessage(params[0], data, "utf-8");
			Log.i("CENBAR=========================",
					"reguser result received");
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed before parsing, so the dialog closes on every outcome, including a JSON
			// error.
			progreeDlg.dismiss();
			try {
				JSONObject jsonObject = new JSONObject(result);

				// Only result_code 200 logs in; 201 and 202 show the server's result_desc, and any
				// other code leaves the screen with no message.
				if (jsonObject.getInt("result_code") == 200) {// 注册成功
					JSONObject jsonObjUser = jsonObject.getJSONObject("data");

					JSONObject jsonObj= jsonObjUser.getJSONObject("guest");
					// This local user shadows the field, which is why the password below is read
					// through RegisterAndResetPwdActivity.this.user.
					CengBarUser user = new CengBarUser();
					user.setId(jsonObj.getInt("ID"));
					user.setAccessToken(jsonObj.getString("AccessToken"));
					user.setPhoneCode(jsonObj.getString("GuestPhone"));
					user.setNickName(jsonObj.getString("GuestName"));
					user.setHeadPicPath(jsonObj.getString("HeadPicPath"));
					user.setGtId(jsonObj.getString("GTID"));
					user.setSex(jsonObj.getString("Sex"));
					// The password is copied from the form user because it is not read from the
					// response.
					user.setPasswd(RegisterAndResetPwdActivity.this.user.getPasswd());

					Canteen canteen = new Canteen();
					canteen.setCanteenId(jsonObj.getInt("TopCanteenID"));
					// The canteen name is taken from the reply's BackUp2 field, and the school
					// gets only its id from BindSchoolID.
					canteen.setCanteenName(jsonObj.getString("BackUp2"));
					user.setCanteen(canteen);
					School school = new School();
					school.setSchoolId(jsonObj.getInt("BindSchoolID"));
					user.setSchool(school);
					Log.d("scholl=========","" + user.getSchool().getSchoolId());
					((DemoApplication) getApplicationContext()).loginedUser = user;
					CenbarSharedStore.setStrData(user.getAccessToken(),
							RegisterAndResetPwdActivity.this,
							"cenbar-accesstoken");

					CenbarSharedStore
							.saveObject(
									((DemoApplication) getApplicationContext()).loginedUser,
									RegisterAndResetPwdActivity.this,
									"cenbar-userinfo");
					Toast.makeText(RegisterAndResetPwdActivity.this,
							"恭喜您，已完成基本信息登记， 请上传头像...", Toast.LENGTH_LONG).show();
					// After saving, control moves to the header upload screen and this activity
					// finishes, so back does not return to the form.
					Intent intent = new Intent(
							RegisterAndResetPwdActivity.this,
							UploadHeaderActivity.class);
					startActivity(intent);
					finish();
				} else if (jsonObject.getInt("result_code") == 201
						|| jsonObject.getInt("result_code") == 202) {
					// For 201 and 202 the form stays open with its values intact, so the user can
					// correct them and register again.
					String resultDesc = jsonObject.getString("result_desc");
					Toast.makeText(RegisterAndResetPwdActivity.this,
							resultDesc, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				// A reply that fails to parse is only printed; the user sees no message.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking is paired across onResume and onPause, each called after the
		// superclass method.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
