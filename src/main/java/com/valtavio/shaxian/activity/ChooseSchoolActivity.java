/*
 * Lets the user pick a school in the city passed in by the previous screen, then returns that
 * choice to the caller. onCreate reads the city id, wires up the list click and the search box,
 * and starts LoadSchoolsTask. The task posts to the server off the UI thread and parses the JSON
 * into School objects. On the UI thread it stores them in schoolList and builds schoolAdaptor. The
 * search box does nothing until schoolAdaptor exists, and a click looks its id up in schoolList
 * before finishing with a result code.
 */
package com.valtavio.shaxian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.adaptor.SchoolAdaptor;
import com.valtavio.shaxian.cenbar.utils.CengBarProgressDialog;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.cenbar.utils.TextWatcherSupport;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.School;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择所在学校的页面
 */
public class ChooseSchoolActivity extends BaseActivity {

    private final String mPageName = "ChooseSchoolActivity";
    private Context mContext;

    private ListView schoolLV = null;
    private EditText edtSchool = null;
    private RelativeLayout rlytEmptyList = null;

    private CengBarProgressDialog dialog = null;
    private SchoolAdaptor schoolAdaptor = null;


    /**
     * Read with a default of 0, so a missing extra still sends a request, with 0 as the city id.
     */
    private Integer cityId = null;
    /**
     * Filled by LoadSchoolsTask and searched by the click handler to map a row's id back to a
     * School.
     */
    private List<School> schoolList = null;


    /**
     * 获取学校数据的url
     */
    private static final String URL_LOAD_SCHOOL = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.loadSchoolsByCity&cityId=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_school);

        schoolLV = (ListView) findViewById(R.id.reg_school_listview);
        edtSchool = (EditText) findViewById(R.id.reg_edt_school);
        rlytEmptyList = (RelativeLayout) findViewById(R.id.reg_rlyt_empty);

        //获取上一个页面传递过来的城市id
        cityId = getIntent().getIntExtra("cityId", 0);

        Log.v("cenbar", "loading school by cityId:" + cityId);

        /*
        school_listview的点击事件
         */
        schoolLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adaptorview, View arg1, int position, long arg3) {
                TextView tvTab = (TextView) arg1.findViewById(R.id.txv_tab);
                // The id is parsed from the text of the row's txv_tab view, not from position;
                // parseInt throws NumberFormatException if that text is not a whole number.
                Integer schoolId = Integer.parseInt(tvTab.getText().toString());
                Log.v("cenbar", "select school info:" + position + ",school id:" + schoolId);
               /*
               遍历schoolList，找到被选中的学校
                */
                School selectedSchool = null;
                // Linear search; the first School with an equal id is kept, and selectedSchool
                // stays null if none matches.
                for (School school : schoolList) {
                    if (school.getSchoolId() == schoolId) {
                        selectedSchool = school;
                        break;
                    }
                }
                Log.v("cenbar", "selected school:" + selectedSchool);

                /*
                将被选中的对象传递回跳转该页面的activity
                 */
                Intent intent = new Intent();
                // A match returns code 30 with the School under "result"; no match returns code 31
                // with an empty intent; the activity finishes either way.
                if (selectedSchool != null) {
                    intent.putExtra("result", selectedSchool);
                    setResult(30, intent);
                } else {
                    setResult(31, intent);
                }
                finish();
            }
        });

        /*
        edt_school绑定字符变化事件
         */
        edtSchool.addTextChangedListener(new TextWatcherSupport() {
            @Override
            public void afterTextChanged(Editable s) {
                // Input typed before a successful load is ignored, because no adapter exists yet.
                if (schoolAdaptor == null) {
                    return;
                }
                String filterStr = edtSchool.getText().toString();
                schoolAdaptor.filter(filterStr);
                // After filtering, the empty-list view appears when nothing is left (text matching
                // none of 5 schools, say) and is hidden otherwise.
                if (schoolAdaptor.getCount() == 0) {
                    rlytEmptyList.setVisibility(View.VISIBLE);
                } else {
                    rlytEmptyList.setVisibility(View.GONE);
                }
            }
        });

        // Must exist before execute, because onPreExecute shows it; it cannot be cancelled, so it
        // blocks the screen until onPostExecute dismisses it.
        dialog = new CengBarProgressDialog(this, "正在读取学校信息...");
        dialog.setCancelable(false);
        // The city id is appended to the query, so id 12 gives a request ending in cityId=12.
        new LoadSchoolsTask().execute(URL_LOAD_SCHOOL + cityId);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so that the analytics agent can time visits to this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * 该类继承自AsyncTask线程,可以通过对AsyncTask的继承和实例化,开发出一个轻量级的多线程任务模型.
     * 这个类的完成，将处理在线程池中完成，可以将耗时操作放在doInBackground执行。
     */
    public class LoadSchoolsTask extends AsyncTask<String, Void, List<School>> {
        /**
         * Set only for result_code 201; onPostExecute reads it to pick the no-data message over
         * the timeout message.
         */
        private boolean noData = false;

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected List<School> doInBackground(String... params) {
            String jsonStr = HttpUtils.sendPostMessage(params[0], "utf-8");
            Log.d("CENBAR", "school json:" + jsonStr);
            // Runs off the UI thread; the marker VISITERROR is treated as a failed request and
            // gives null.
            if (jsonStr.equals("VISITERROR")) {
                return null;
            } else {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonStr);
                    //如果返回json数据的状态码为预期值
                    if (jsonObject.getInt("result_code") == 200) {
                        // This assigns the activity's schoolList field rather than a local list,
                        // and the method returns that field; on code 201, another code, or an
                        // early parse error, the returned value is whatever the field already
                        // held, which is null on the first load.
                        schoolList = new ArrayList<School>();
                        //接下来每一个数据都是jsonObject对象了。JSONArray非常类似一个数组
                        JSONArray schoolArray = jsonObject.getJSONObject("data").getJSONArray("schools");
                        // A JSONException part-way leaves the field with the schools parsed so
                        // far: if element 3 of 5 lacks school_name, elements 1 and 2 are returned.
                        for (int i = 0; i < schoolArray.length(); i++) {
                            JSONObject schoolObj = schoolArray.getJSONObject(i);
                            School school = new School();
                            school.setSchoolId(schoolObj.getInt("school_id"));
                            school.setSchoolName(schoolObj.getString("school_name"));
                            schoolList.add(school);
                        }
                    } else if (jsonObject.getInt("result_code") == 201) {
                        noData = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return schoolList;
            }
        }

        @Override
        protected void onPostExecute(List<School> result) {
            if (result != null) {
                schoolList = result;
                // Built on the UI thread and stored in the field the search box checks; it is
                // attached to the ListView only when it has rows.
                schoolAdaptor = new SchoolAdaptor(ChooseSchoolActivity.this, schoolList);
                if (schoolAdaptor.getCount() > 0) {
                    rlytEmptyList.setVisibility(View.GONE);
                    schoolLV.setAdapter(schoolAdaptor);
                }
            } else {
                // Here result is always null, so noData alone picks the message: code 201 gives
                // the no-data toast, and anything else the timeout toast.
                if (result == null && noData) {
                    Toast.makeText(ChooseSchoolActivity.this, "没有所在城市的县城的信息!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChooseSchoolActivity.this, "读取县城信息超时，请检查网络!", Toast.LENGTH_LONG).show();
                }
            }
            // Reached on every path, so the non-cancellable dialog is closed whatever the outcome.
            dialog.dismiss();
        }
    }
}
