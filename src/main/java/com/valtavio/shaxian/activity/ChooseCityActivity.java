/*
 * Lets the user pick a city in the province chosen on the previous screen, then returns that
 * choice to the caller. onCreate reads the province id, wires up the list click and the search
 * box, and starts LoadCitiesTask. The task posts to the server off the UI thread and parses the
 * JSON into City objects. Back on the UI thread it stores them in cityList and builds cityAdaptor,
 * and both listeners depend on those two fields. A click finishes the activity with a result code
 * and, when the id matches, the City under the extra "result".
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
import com.valtavio.shaxian.adaptor.CityAdaptor;
import com.valtavio.shaxian.cenbar.utils.CengBarProgressDialog;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.cenbar.utils.TextWatcherSupport;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.City;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择所在市的页面
 */
public class ChooseCityActivity extends BaseActivity {

    private final String mPageName = "ChooseCityActivity";
    private Context mContext;

    private ListView cityLV = null;
    private EditText edtCity = null;
    private RelativeLayout rlytEmptyList = null;

    private CengBarProgressDialog dialog = null;
    private CityAdaptor cityAdaptor = null;


    /**
     * Read with a default of 0, so a missing extra still sends a request, with 0 as the province
     * id.
     */
    private Integer provinceId = null;
    /**
     * Set only in LoadCitiesTask.onPostExecute; the click handler searches it to turn a row's id
     * back into a City.
     */
    private List<City> cityList = null;


    /**
     * 获取城市数据的url
     */
    private static final String URL_LOAD_CITY = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.loadCitiesByProvince&provinceId=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_city);

        cityLV = (ListView) findViewById(R.id.reg_city_listview);
        edtCity = (EditText) findViewById(R.id.reg_edt_city);
        rlytEmptyList = (RelativeLayout) findViewById(R.id.reg_rlyt_empty);

        //获取上一个页面传递过来的省份id
        provinceId = getIntent().getIntExtra("provinceId", 0);

        Log.v("cenbar", "loading cities by provinceId:" + provinceId);

        /*
        city_listview的点击事件
         */
        cityLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adaptorview, View arg1, int position, long arg3) {
                TextView tvTab = (TextView) arg1.findViewById(R.id.txv_tab);
                // The id comes from the text of the row's txv_tab view, not from position;
                // parseInt throws NumberFormatException if that text is not a whole number.
                Integer cityId = Integer.parseInt(tvTab.getText().toString());
                Log.v("cenbar", "select city info:" + position + ",city id:" + cityId);
               /*
               遍历cityList，找到被选中的城市
                */
                City selectedCity = null;
                // Linear search by id: the first City whose id equals the parsed value is kept,
                // and selectedCity stays null when none matches.
                for (City city : cityList) {
                    if (city.getCityId() == cityId) {
                        selectedCity = city;
                        break;
                    }
                }
                Log.v("cenbar", "selected city:" + selectedCity);

                /*
                将被选中的对象传递回跳转该页面的activity
                 */
                Intent intent = new Intent();
                // A match returns code 20 with the City as the "result" extra; no match returns
                // code 21 with an empty intent; either way the activity finishes.
                if (selectedCity != null) {
                    intent.putExtra("result", selectedCity);
                    setResult(20, intent);
                } else {
                    setResult(21, intent);
                }
                finish();
            }
        });

        /*
        edt_city绑定字符变化事件
         */
        edtCity.addTextChangedListener(new TextWatcherSupport(){
            @Override
            public void afterTextChanged(Editable s) {
                // Typing before the load has finished, or after it failed, leaves cityAdaptor
                // null, so the change is ignored.
                if (cityAdaptor == null) {
                    return;
                }
                String filterStr = edtCity.getText().toString();
                cityAdaptor.filter(filterStr);
                // After filtering, the empty-list view is shown when no row is left (for example,
                // text that matches none of 3 cities) and hidden otherwise.
                if (cityAdaptor.getCount() == 0) {
                    rlytEmptyList.setVisibility(View.VISIBLE);
                } else {
                    rlytEmptyList.setVisibility(View.GONE);
                }
            }
        });

        // The dialog must exist before execute, because onPreExecute shows it; it cannot be
        // cancelled, so the screen stays blocked until onPostExecute dismisses it.
        dialog = new CengBarProgressDialog(this, "正在读取城市信息...");
        dialog.setCancelable(false);
        // The province id is appended to the query, so id 5 gives a request ending in
        // provinceId=5.
        new LoadCitiesTask().execute(URL_LOAD_CITY + provinceId);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so that the analytics agent can time visits to this
        // screen.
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
    public class LoadCitiesTask extends AsyncTask<String, Void, List<City>> {

        /**
         * Set only when the server answers result_code 201; onPostExecute uses it to tell "no
         * cities" apart from every other null result.
         */
        private boolean noData = false;

        @Override
        protected void onPreExecute(){
            dialog.show();
        }

        @Override
        protected List<City> doInBackground(String... params) {
            String jsonStr = HttpUtils.sendPostMessage(params[0], "utf-8");
            Log.d("CENBAR", "city json:"+jsonStr);
            // Runs off the UI thread; the marker string VISITERROR is treated as a failed request
            // and gives null.
            if (jsonStr.equals("VISITERROR")) {
                return null;
            } else {
                List<City> cityList = null;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonStr);
                    //如果返回json数据的状态码为预期值
                    if (jsonObject.getInt("result_code") == 200) {
                        // The list exists before the loop, so a JSONException part-way returns the
                        // entries already parsed: with 3 cities whose second lacks city_name, only
                        // the first comes back.
                        cityList = new ArrayList<City>();
                        //接下来每一个数据都是jsonObject对象了。JSONArray非常类似一个数组
                        JSONArray cityArray = jsonObject.getJSONObject("data").getJSONArray("cities");
                        for (int i = 0; i < cityArray.length(); i++) {
                            JSONObject cityObj = cityArray.getJSONObject(i);
                            City city = new City();
                            city.setCityId(cityObj.getInt("city_id"));
                            city.setCityName(cityObj.getString("city_name"));
                            cityList.add(city);
                        }
                    } else if (jsonObject.getInt("result_code") == 201) {
                        noData = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return cityList;
            }
        }

        @Override
        protected void onPostExecute(List<City> result) {
            // The adapter is built on the UI thread and stored in the field the search box waits
            // for; it is attached to the ListView only when it has rows.
            if (result != null) {
                cityList = result;
                cityAdaptor = new CityAdaptor(ChooseCityActivity.this, cityList);
                if (cityAdaptor.getCount() > 0) {
                    rlytEmptyList.setVisibility(View.GONE);
                    cityLV.setAdapter(cityAdaptor);
                }
            } else {
                // Inside this branch result is always null, so noData alone picks the message:
                // code 201 gives the no-cities toast, and anything else gives the timeout toast.
                if (result == null && noData) {
                    Toast.makeText(ChooseCityActivity.this, "没有该省份的城市信息!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChooseCityActivity.this, "读取城市信息超时，请检查网络!", Toast.LENGTH_LONG).show();
                }
            }
            // Reached on every path, so the non-cancellable dialog is closed whatever the outcome.
            dialog.dismiss();
        }
    }
}
