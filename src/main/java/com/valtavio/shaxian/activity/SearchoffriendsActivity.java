/*
 * Looks up another user by phone number and sends a friend request to the one found. Tapping the
 * search button sends the encoded number to the Guests query in addfriendsTask, which parses the
 * first match into a CengBarUser. Its onPostExecute stores that result in the activity's friends
 * field and shows the avatar and name. Tapping the add button reads that same field and, if it
 * holds a user with a non-zero id, posts a relationship record from the signed-in user to that
 * user. The search must finish before adding, and each new search replaces or clears the target.
 */
package com.valtavio.shaxian.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.CengBarUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchoffriendsActivity extends BaseActivity implements View.OnClickListener {

	private Button Searchoffriends_back;
	/**
	 * Set once in onCreate and sent as Addtime with every friend request made from this screen. It
	 * therefore records when the screen opened, not when the button was pressed.
	 */
	private String date;
	/**
	 * The typed phone number is appended after stringEqualValues, so the server matches it as a
	 * string against GuestPhone.
	 */
	private static final String URL_LOAD_FRIENDS = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr" +
            ".GetAllForSearch.Guests&stringEqualKeys=GuestPhone&stringEqualValues=";
	
	private static final String URL_LOAD_ADDFRIENDS = "http://203.0.113.10:8003/cb-api" +
            ".aspx?act=usrmgr" +
            ".Insert.RelationshipInfo&access_token=";
	private String accesstoken;
	private CengBarUser user;
	/**
	 * Target of the add button. It starts as an empty user so the id check guards an add before
	 * any search, and a failed search sets it to null.
	 */
	private CengBarUser friends = null;
	private ImageView goodfriendsimage;
	private TextView goodfriends_name;
	private Button addgoodfriends;
	private EditText  phone_num ;
	private Button addtoafriends;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchoffriends);
		Searchoffriends_back = (Button) findViewById(R.id.Searchoffriends_btn_back);
	    accesstoken = CenbarSharedStore.getStrData(this, "cenbar-accesstoken");
		user = (CengBarUser) CenbarSharedStore.getObject(this, "cenbar-userinfo");
		 friends = new CengBarUser();
		 goodfriendsimage = (ImageView) findViewById(R.id.goodfriendsimage);
		 goodfriends_name = (TextView) findViewById(R.id.goodfriends_name);
		 addgoodfriends = (Button) findViewById(R.id.addgoodfriends);
		 phone_num = (EditText) findViewById(R.id.edit_phone);
		 addtoafriends = (Button) findViewById(R.id.addtoafriends);
		addgoodfriends.setOnClickListener(this);
		Searchoffriends_back.setOnClickListener(this);
		addtoafriends.setOnClickListener(this);

//		获取时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		date = sDateFormat.format(new Date());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.Searchoffriends_btn_back:
			onBackPressed();
			break;
		case R.id.addgoodfriends:
            Editable phone = phone_num.getText();
            // isEmpty covers both null and zero-length text, so no request goes out for a blank
            // field.
            if (TextUtils.isEmpty(phone))
            {
                Toast.makeText(this, "用户名不能为空", Toast.LENGTH_LONG).show();
            }
            else
            {
                // Uri.encode keeps characters such as + or spaces in the number from breaking the
                // query string.
                new addfriendsTask().execute(URL_LOAD_FRIENDS + Uri.encode(phone.toString())+"&access_token="+accesstoken);
            }
                break;
		case R.id.addtoafriends:
			// The null test covers the case left by a failed search, where onPostExecute stored
			// null.
			if (friends == null || friends.getId() == 0) {
				Toast.makeText(this, "你所查找的用户不存在!", Toast.LENGTH_LONG).show();
				break;
			}
			// The response to this request is only logged; nothing on screen changes after it.
			new AsyncTask<String, Void, String>() {

				@Override
				protected String doInBackground(String... params) {
					HashMap<String, Object> data = new HashMap<String, Object>();
					// fromGuestID is the signed-in user and ToGuestID is the last search result;
					// status is always sent as 1.
					data.put("fromGuestID", user.getId());
					data.put("ToGuestID", friends.getId());
					data.put("status", 1);
					data.put("Addtime", date);
					data.put("Info", "我是你大爷");

					String jsonGson = HttpUtils.sendPostMessage(params[0], data, "utf-8");
					Log.i("=======================================", "reguser result json========================================:" + jsonGson);
					return jsonGson;
				}

			}.execute(URL_LOAD_ADDFRIENDS+ accesstoken);
			break;
		}
	}


	
	public class addfriendsTask extends AsyncTask<String, Void, CengBarUser>{
		private boolean noData = false;
		@Override
		protected CengBarUser doInBackground(String... params) {
			// This local shadows the activity's friends field; only onPostExecute writes that
			// field.
			CengBarUser friends = new CengBarUser();
			String jsonStr = HttpUtils.sendPostMessage(params[0],
					"utf-8");
			Log.d("CENBAR", jsonStr);

            if (jsonStr.equals("VISITERROR"))
            {
                friends = null;
            }
            else{
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    if (jsonObject.getInt("result_code") == 200) {
                        // Only the first entry of Guests is used. An empty array throws
                        // JSONException, which yields null and, with noData false, the network
                        // error message.
                        JSONObject friendsObj = jsonObject.getJSONObject("data").getJSONArray("Guests").getJSONObject(0);
                        friends.setHeadPicPath(friendsObj.getString("HeadPicPath"));
                        friends.setNickName(friendsObj.getString("GuestName"));
                        friends.setId(friendsObj.getInt("ID"));
                    }
                    else if(jsonObject.getInt("result_code") == 201)
                    {
                        noData = true;
                        friends = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    friends = null;
                }
            }
			return friends;
		}

		@Override
		protected void onPostExecute(CengBarUser result) {
            // This runs on the UI thread, as onClick does, so the add button always sees either
            // the previous target or this result.
            friends = result;
            if (result != null)
            {
                // HeadPicPath is used as a path relative to a fixed image host.
                ImageLoader.getInstance().displayImage("http://203.0.113.20:8001/"+result.getHeadPicPath(),
                        goodfriendsimage);
                goodfriends_name.setText(result.getNickName());
            }
            else if(result == null && noData)
            {
                Toast.makeText(SearchoffriendsActivity.this,"你所查找的用户不存在!", Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(SearchoffriendsActivity.this,"数据读取超时，请检查网络!",
                        Toast.LENGTH_LONG).show();
            }
        }

	}

}
