/*
 * Lets the user pick a province from a list loaded from the server, then returns that choice to
 * the caller. onCreate wires up the list click and the search box, then starts LoadProvincesTask.
 * The task posts to the server off the UI thread and parses the JSON into Province objects. On the
 * UI thread it stores them in provinceList and builds provinceAdaptor. The search box stays inert
 * until provinceAdaptor exists, and a click looks its id up in provinceList before finishing with
 * a result code.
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
import com.valtavio.shaxian.adaptor.ProvinceAdaptor;
import com.valtavio.shaxian.cenbar.utils.CengBarProgressDialog;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.cenbar.utils.TextWatcherSupport;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.Province;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择所在省的页面
 */
public class ChooseProvinceActivity extends BaseActivity {
    private final String mPageName = "ChooseProvinceActivity";
    private Context mContext;

    private ListView provinceLV = null;
    private EditText edtProvince = null;
    private RelativeLayout rlytEmptyList = null;

    private CengBarProgressDialog dialog = null;
    /**
     * Stays null until a load succeeds; the search listener checks this to know whether there is
     * anything to filter.
     */
    private ProvinceAdaptor provinceAdaptor = null;


    /**
     * Set only in LoadProvincesTask.onPostExecute; the click handler searches it to map a row's id
     * back to a Province.
     */
    private List<Province> provinceList = null;


    /**
     * 获取省份数据的url
     */
    private static final String URL_LOAD_PROVINCE = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.loadProvinces";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_reg_province);

        provinceLV = (ListView) findViewById(R.id.reg_province_listview);
        edtProvince = (EditText) findViewById(R.id.reg_edt_province);
        rlytEmptyList = (RelativeLayout) findViewById(R.id.reg_rlyt_empty);


    /*
    province_listview的点击事件
     */
        provinceLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adaptorview, View arg1, int position, long arg3) {
                TextView tvTab = (TextView) arg1.findViewById(R.id.txv_tab);
                // The id is parsed from the text of the row's txv_tab view, not taken from
                // position; parseInt throws NumberFormatException if that text is not a whole
                // number.
                Integer provinceId = Integer.parseInt(tvTab.getText().toString());
                Log.v("cenbar", "select provinced info:" + position + ",province id:" + provinceId);
               /*
               遍历provinceList，找到被选中的省
                */
                Province selectedProvince = null;
                // Linear search; the first Province with an equal id is kept, and selectedProvince
                // stays null if none matches.
                for (Province province : provinceList) {
                    if (province.getProvinceId() == provinceId) {
                        selectedProvince = province;
                        break;
                    }
                }
                Log.v("cenbar", "selected province:" + selectedProvince);

                /*
                将被选中的对象传递回跳转该页面的activity
                 */
                Intent intent = new Intent();
                // A match returns code 10 with the Province under "result"; no match returns code
                // 11 with an empty intent; the activity finishes in both cases.
                if (selectedProvince != null) {
                    intent.putExtra("result", selectedProvince);
                    setResult(10, intent);
                } else {
                    setResult(11, intent);
                }
                finish();
            }
        });


        /*
        edt_province绑定字符变化事件
         */
        edtProvince.addTextChangedListener(new TextWatcherSupport() {
            @Override
            public void afterTextChanged(Editable s) {
                // Input typed before a successful load is ignored, because no adapter exists yet.
                if (provinceAdaptor == null) {
                    return;
                }
                String filterStr = edtProvince.getText().toString();
                // Each change re-filters from the full text of the box, so deleting characters
                // widens the list again through the same call.
                provinceAdaptor.filter(filterStr);
                if (provinceAdaptor.getCount() == 0) {
                    //当前展示列表为空，则显示空列表提示view
                    rlytEmptyList.setVisibility(View.VISIBLE);
                } else {
                    rlytEmptyList.setVisibility(View.GONE);
                }
            }
        });
        // Created before execute, because onPreExecute shows it; it cannot be cancelled, so the
        // screen stays blocked until onPostExecute dismisses it.
        dialog = new CengBarProgressDialog(this, "正在读取省份信息...");
        dialog.setCancelable(false);
        // No parameter is appended: the whole province list is requested in one call.
        new LoadProvincesTask().execute(URL_LOAD_PROVINCE);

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
    public class LoadProvincesTask extends AsyncTask<String, Void, List<Province>> {

        /**
         * Set only for result_code 201; onPostExecute uses it to choose between the no-data and
         * the timeout messages.
         */
        private boolean noData = false;

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected List<Province> doInBackground(String... params) {
            String jsonStr = HttpUtils.sendPostMessage(params[0], "utf-8");
            Log.d("CENBAR", jsonStr);
            // Runs off the UI thread; the marker VISITERROR from HttpUtils is treated as a failed
            // request and gives null.
            if (jsonStr.equals("VISITERROR")) {
                return null;
            } else {
                List<Province> provinceList = null;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonStr);
                    //如果返回json数据的状态码为预期值
                    if (jsonObject.getInt("result_code") == 200) {
                        // Created before the loop, so a JSONException on a later element returns
                        // the provinces parsed so far: if element 2 of 4 lacks province_id, only
                        // element 1 is returned.
                        provinceList = new ArrayList<Province>();
                        //接下来每一个数据都是jsonObject对象了。JSONArray非常类似一个数组
                        JSONArray provinceArray = jsonObject.getJSONObject("data").getJSONArray("provinces");
                        for (int i = 0; i < provinceArray.length(); i++) {
                            JSONObject provinceObj = provinceArray.getJSONObject(i);
                            Province province = new Province();
                            province.setProvinceId(provinceObj.getInt("province_id"));
                            province.setProvinceName(provinceObj.getString("province_name"));
                            provinceList.add(province);
                        }
                    } else if (jsonObject.getInt("result_code") == 201) {
                        noData = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Null here means the error marker, code 201, another code, or a parse failure
                // before the list was created.
                return provinceList;
            }

        }

        @Override
        protected void onPostExecute(List<Province> result) {
            if (result != null) {
                provinceList = result;
                // Built on the UI thread and stored in the field the search box checks.
                provinceAdaptor = new ProvinceAdaptor(ChooseProvinceActivity.this, provinceList);
                //当有数据时，把提示数据为空的页面隐藏掉
                if (provinceAdaptor.getCount() > 0) {
                    rlytEmptyList.setVisibility(View.GONE);
                }
                //进行数据的填充
                provinceLV.setAdapter(provinceAdaptor);
            } else if (result == null && noData) {
                Toast.makeText(ChooseProvinceActivity.this, "没有读取到身份信息!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ChooseProvinceActivity.this, "数据读取超时，请检查网络!", Toast.LENGTH_LONG).show();
            }
            // Reached on every branch, so the dialog is closed whatever the outcome.
            dialog.dismiss();
        }
    }

}
