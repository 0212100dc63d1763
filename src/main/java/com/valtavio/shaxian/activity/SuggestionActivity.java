/*
 * Sends the text typed into a feedback box to the server as a suggestion record and reports the
 * outcome. Pressing send creates a non-cancelable progress dialog and starts SendSuggestionTask.
 * The task shows the dialog before running, posts the form in the background, then parses the
 * reply on the UI thread and dismisses the dialog. onResume and onPause report the screen to the
 * Umeng analytics agent.
 */
package com.valtavio.shaxian.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.CengBarProgressDialog;
import com.valtavio.shaxian.cenbar.utils.CommonUtils;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.CengBarUser;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionActivity extends BaseActivity {

    /**
     * The access token is appended to this URL when the send button is pressed.
     */
    private static final String URL_SEND_SUGGESTION = "http://203.0.113.10:8003/cb-api" +
            ".aspx?act=usrmgr.Insert.Suggestions&access_token=";

    private EditText view;
    private String accessToken;
    private CengBarUser user;
    private final String mPageName = "SuggestionActivity";
    private Context mContext;
    /**
     * The click listener and the task share this dialog. It must be assigned before execute,
     * because onPreExecute shows it and onPostExecute dismisses it.
     */
    private CengBarProgressDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zj_suggestion);
        accessToken = CenbarSharedStore.getStrData(this, "cenbar-accesstoken");
        user = (CengBarUser) CenbarSharedStore.getObject(this, "cenbar-userinfo");
        view = (EditText) findViewById(R.id.edtSuggestion);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new CengBarProgressDialog(SuggestionActivity.this, "正在为您提交...");
                // Not cancelable, so the back key cannot close it while the post is in flight.
                dialog.setCancelable(false);
                new SendSuggestionTask().execute(URL_SEND_SUGGESTION+accessToken);
            }
        });
    }

    public class SendSuggestionTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // the URL carries the access token, so it is not logged
            Log.d("CENBAR", "login start!");
            HashMap<String, Object> data = new HashMap<String, Object>();
            // SendGuestID is the signed-in user, ResponseInfo carries the typed text, ToSchoolID
            // is -1 and SuggestionInfo is a fixed label.
            data.put("SendGuestID", user.getId());
            data.put("ResponseInfo", view.getText().toString());
            data.put("ToSchoolID", -1);
            data.put("SuggestionInfo", "软件意见反馈");
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sDateFormat.format(new Date());
            // AddTime is taken when the task runs, not when the screen opened.
            data.put("AddTime", date);
            String strGson = HttpUtils.sendPostMessage(params[0], data, "utf-8");
            Log.d("strGson","strGson="+strGson);
            return strGson;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("CENBAR", "foodie user result(json):" + result);
            // This sentinel string from HttpUtils marks a failed request and gets the retry
            // message.
            if(result.equals("VISITERROR")){
                CommonUtils.showShortMsg(SuggestionActivity.this, "建议失败，请重试！");
            }else{
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Codes other than 200 and 203, and replies that fail to parse, show no
                    // message at all.
                    if (jsonObject.getInt("result_code") == 200) {
                        CommonUtils.showShortMsg(SuggestionActivity.this,"发送成功!");
                    } else if (jsonObject.getInt("result_code") == 203) {
                        CommonUtils.showShortMsg(SuggestionActivity.this, 		"发送失败！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Placed after the whole branch so the dialog closes whether the send worked, failed
            // or returned a reply that could not be parsed.
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics agent can track time spent on
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }



}
