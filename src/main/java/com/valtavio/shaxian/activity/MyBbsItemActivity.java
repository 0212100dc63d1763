/*
 * Shows the details of one treat invitation passed in through Intent extras, and loads two paged
 * lists for it from the server: registrations (applies) and comments. onCreate fills the header
 * views from the extras and reads the access token and user from CenbarSharedStore. It then starts
 * one LoadApplysTask and one LoadCommentsTask for page 1. Each task posts a URL on a background
 * thread and parses the JSON reply into Foodie items. Back on the UI thread, it appends them to
 * Toatl2 or Toatl1, whose adapters were built in onCreate, and advances pagNo2 or pagNo1.
 * Scrolling a list to its last row and letting it settle asks for that list's next page, two
 * buttons switch which list is visible, and both tasks share one progress dialog.
 */
package com.valtavio.shaxian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.adaptor.ApplyAdaptor;
import com.valtavio.shaxian.adaptor.CommentAdaptor;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.CengBarProgressDialog;
import com.valtavio.shaxian.cenbar.utils.DateTime;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.CengBarUser;
import com.valtavio.shaxian.entity.Foodie;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBbsItemActivity extends BaseActivity {
    private Context mContext;
    private final String mPageName = "MyBbsItemActivity";
    private ApplyAdaptor applyAdaptor;
    private CommentAdaptor commentAdaptor;
    private DateTime time;
    private CengBarProgressDialog dialog;
    private String accessToken;
    private CengBarUser user;
    /**
     * Falls back to its own initial value, 0, when the extra is absent.
     */
    private int guestID;
    /**
     * pagNo1 and pagNo2 hold the next page to request for comments and applies; both start at 1
     * and rise by one after each non-null reply.
     */
    private int id,pagNo1,pagNo2,pagNo;
    /**
     * Set by each list's onScroll when its last row is on screen, and read by onScrollStateChanged
     * to decide whether to fetch more.
     */
    private boolean lastItemIdx1,lastItemIdx2;

    private String treatMessage,endTime,obType,trType,address,sex,name,pic;
    /**
     * Toatl1 gathers every comment page and Toatl2 every apply page; they are created once and
     * only appended to, because the adapters hold these same list objects.
     */
    private List<Foodie> comList,Toatl1,Toatl2;
    private TextView treatMessageTv,endTimeTv,sexTv,addressTv,obTypeTv,trTypeTv,nameTv;
    private ListView comLv1,comLv2;
    private Button  ApplyTv,CommentTv;
    private ImageView picIv;

    /**
     * Both prefixes end with access_token= so the token is appended directly, followed by the
     * TreatID filter, pageNum and a page size of 10.
     */
    private static final String URL_LOAD_COMMENT = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.GetAllForSearch.View_TreatCommnetInfo&isdesc=desc&access_token=";
    private static final String URL_LOAD_APPLY = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.GetAllForSearch.View_RegistrationInfo&isdesc=desc&access_token=";

    public MyBbsItemActivity(){
        comLv1=null;
        comLv2=null;
        dialog=null;
        comList=null;
        commentAdaptor=null;
        applyAdaptor=null;
        Toatl1 = new ArrayList<Foodie>();
        Toatl2 = new ArrayList<Foodie>();
        pagNo1 = 1;
        pagNo2 = 1;
        pagNo=1;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_posts_detail);
        // Adapters are built over the still-empty lists; a ListView only receives its adapter when
        // the first page arrives.
        commentAdaptor=new CommentAdaptor(MyBbsItemActivity.this,Toatl1);
        applyAdaptor=new ApplyAdaptor(MyBbsItemActivity.this,Toatl2);
        time=new DateTime();
        Intent intent = getIntent();
        // -1 when the extra is missing, and that value is then sent as the TreatID filter.
        id = intent.getIntExtra("treatId",-1);
        guestID=intent.getIntExtra("guestID",guestID);
        treatMessage = intent.getStringExtra("treatMessage");
        endTime = intent.getStringExtra("endTime");
        obType = intent.getStringExtra("obType");
        trType = intent.getStringExtra("trType");
        address = intent.getStringExtra("address");
        sex = intent.getStringExtra("sex");
        name = intent.getStringExtra("name");
        pic = intent.getStringExtra("headerPicPath");
        treatMessageTv= (TextView) findViewById(R.id.treatMessageTv);
        endTimeTv= (TextView) findViewById(R.id.dateTv);
        obTypeTv=(TextView) findViewById(R.id.objecTypeTv);
        trTypeTv=(TextView) findViewById(R.id.treatTypeTv);
        addressTv=(TextView) findViewById(R.id.addressTv);
        sexTv=(TextView) findViewById(R.id.sexTv);
        nameTv=(TextView) findViewById(R.id.nameTv);
        picIv=(ImageView) findViewById(R.id.gusetImg);
        comLv1 = (ListView) findViewById(R.id.mulList1);
        comLv2 = (ListView) findViewById(R.id.mulList2);
        ApplyTv = (Button) findViewById(R.id.myApply);
        ApplyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the applies list and hides the comments list; the comment button below
                // does the reverse.
                comLv2.setVisibility(View.VISIBLE);
                comLv1.setVisibility(View.GONE);
                if(!(Toatl1==null)){}
                else{
                    new LoadApplysTask().execute(URL_LOAD_COMMENT
                            + accessToken + "&numEqualKeys=TreatID&numEqualVaule=" + id
                            + "&pageNum=" + pagNo1 + "&pagesize=10");
                }

            }
        });

        CommentTv = (Button) findViewById(R.id.myComment);
        CommentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comLv1.setVisibility(View.VISIBLE);
                comLv2.setVisibility(View.GONE);
                if(!(Toatl1==null)){}
                else{
                    new LoadApplysTask().execute(URL_LOAD_COMMENT
                            + accessToken + "&numEqualKeys=TreatID&numEqualVaule=" + id
                            + "&pageNum=" + pagNo1 + "&pagesize=10");
                }

            }
        });
        treatMessageTv.setText(treatMessage);
        endTimeTv.setText(time.datetime(endTime));
        obTypeTv.setText(obType);
        trTypeTv.setText(trType);
        addressTv.setText(address);
        sexTv.setText(sex);
        nameTv.setText(name);
        // Avatar shows a stub while loading, is cached in memory and on disk, and is drawn with
        // corner radius 50.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.image01).cacheInMemory()
                .cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(50)).build();
        // headerPicPath is treated as a path relative to the server root.
        ImageLoader.getInstance().displayImage("http://203.0.113.10:8003/" + pic, picIv, options);
        // Read before any request is built; the listeners build their URLs at event time, so they
        // also see this value.
        accessToken = CenbarSharedStore
                .getStrData(MyBbsItemActivity.this,
                        "cenbar-accesstoken");
        user = (CengBarUser) CenbarSharedStore.getObject(MyBbsItemActivity.this,
                "cenbar-userinfo");
        comLv1.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fetching only when scrolling has settled with the last row shown gives one
                // request per settle, not one per onScroll callback.
                if (lastItemIdx1 && scrollState == SCROLL_STATE_IDLE) {
                    new LoadCommentsTask().execute(URL_LOAD_COMMENT
                            + accessToken + "&numEqualKeys=TreatID&numEqualVaule=" + id
                            + "&pageNum=" + pagNo1 + "&pagesize=10");

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Example: rows 5 to 9 visible out of 10 gives 5 + 5 == 10, true; a short list
                // that fits on screen, 0 + 3 == 3, is also true.
                lastItemIdx1 = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });

        comLv2.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (lastItemIdx2 && scrollState == SCROLL_STATE_IDLE) {
                    // Uses pagNo2, so after the first apply page arrives this asks for pageNum=2.
                    new LoadApplysTask().execute(URL_LOAD_APPLY
                            + accessToken + "&numEqualKeys=TreatID&numEqualVaule=" + id
                            + "&pageNum=" + pagNo2 + "&pagesize=10");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                lastItemIdx2 = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });
        // A single non-cancelable dialog serves both tasks.
        dialog = new CengBarProgressDialog(MyBbsItemActivity.this,
                "正在获取自己邀请卡的信息...");
        dialog.setCancelable(false);
        // First page of both lists; both counters are still 1 here.
        new LoadApplysTask().execute(URL_LOAD_APPLY
                + accessToken + "&numEqualKeys=TreatID&numEqualVaule=" + id
                + "&pageNum=" + pagNo1 + "&pagesize=10");
        new LoadCommentsTask().execute(URL_LOAD_COMMENT
                + accessToken + "&numEqualKeys=TreatID&numEqualVaule=" + id
                + "&pageNum=" + pagNo1 + "&pagesize=10");

    }
    public void onResume() {

        super.onResume();
        // Lifecycle events are forwarded to the analytics agent, paired with onPause below.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * Fetches one page of registrations and parses each entry's Sex, HeadPicPath and GuestName
     * into a Foodie.
     */
    public class LoadApplysTask extends AsyncTask<String, Void, List<Foodie>>{
        /**
         * Separates a 201 reply from a failed request or parse error, since both end with a null
         * result.
         */
        private boolean noData=false;
        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected List<Foodie> doInBackground(String... params) {
            // This local shadows the activity's comList and stays null unless the reply code is
            // 200.
            List<Foodie> comList=null;
            String jsonStr = HttpUtils.sendPostMessage(params[0], "utf-8");
            Log.i("CENBAR", "foodie json:" + jsonStr);
            // HttpUtils returns this string when the request fails; a null result with noData
            // false leads to the timeout toast.
            if (jsonStr.equals("VISITERROR")) {
                return null;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // Code 200 builds a list, which is empty when the array is empty; code 201
                    // sets noData; any other code leaves the result null.
                    if (jsonObject.getInt("result_code") == 200) {
                        System.out.println("返回数值"+ jsonObject.getInt("result_code"));
                        comList = new ArrayList<Foodie>();
                        JSONArray comArray = jsonObject.getJSONObject("data").getJSONArray("View_RegistrationInfo");
                        // If a field lookup throws partway through, the catch below still returns
                        // the items parsed so far, because comList already exists.
                        for (int i = 0; i < comArray.length(); i++) {
                            JSONObject foodieObj = comArray.getJSONObject(i);
                            Foodie coms = new Foodie();
                            coms.setSex(foodieObj.getString("Sex"));
                            coms.setHeaderPicPath(foodieObj.getString("HeadPicPath"));
                            coms.setName(foodieObj.getString("GuestName"));
                            Log.i("实体的数值", ""+coms);

                            comList.add(coms);
                        }
                    }else if(jsonObject.getInt("result_code") == 201){
                        noData=true;
                        System.out.println("返回的code"+ jsonObject.getInt("result_code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("==========", "" + comList);
                return comList;
            }
        }
        @Override
        protected void onPostExecute(List<Foodie> result) {
            if (result != null) {
                comList = result;
                Toatl2.addAll(comList);
                // The adapter is attached only for the first page. Example: 10 items on page 1
                // make Toatl2 hold 10, attach the adapter and set pagNo2 to 2. An empty 200 reply
                // still advances the counter.
                if(pagNo2==1){
                    comLv2.setAdapter(applyAdaptor);
                }
                applyAdaptor.notifyDataSetChanged();
                pagNo2++;
            }else if(result == null && noData){
                Toast.makeText(MyBbsItemActivity.this,
                        "没有其他评论信息!", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(MyBbsItemActivity.this,
                        "读取邀请卡信息超时，请检查网络!", Toast.LENGTH_LONG).show();
            }
            // Dismissed in every branch, so when two tasks run at once, the first to finish closes
            // the shared dialog.
            dialog.dismiss();
        }

    }

    /**
     * Same flow as LoadApplysTask, but reads View_TreatCommnetInfo, keeps each comment's message
     * instead of sex, and feeds Toatl1 and pagNo1.
     */
    public class LoadCommentsTask extends AsyncTask<String, Void, List<Foodie>>{
        /**
         * True only after a 201 reply, which tells the no-more-comments case apart from a failed
         * request.
         */
        private boolean noData=false;

        @Override
        protected void onPreExecute() {
            dialog.show();
        }
        @Override
        protected List<Foodie> doInBackground(String... params) {
            List<Foodie> comList=null;
            String jsonStr = HttpUtils.sendPostMessage(params[0], "utf-8");

            Log.i("CENBAR", "foodie json:" + jsonStr);
            // Failed request: a null result with noData false gives the timeout toast.
            if (jsonStr.equals("VISITERROR")) {
                return null;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // Only code 200 yields a list; 201 sets noData, and other codes or a
                    // JSONException leave null or a partly filled list.
                    if (jsonObject.getInt("result_code") == 200) {
                        System.out.println("返回数值" + jsonObject.getInt("result_code"));
                        comList = new ArrayList<Foodie>();
                        JSONArray comArray = jsonObject.getJSONObject("data").getJSONArray("View_TreatCommnetInfo");
                        for (int i = 0; i < comArray.length(); i++) {
                            JSONObject foodieObj = comArray.getJSONObject(i);
                            Foodie coms = new Foodie();
                            coms.setTreatCommentMessage(foodieObj.getString("TreatCommentMessage"));
                            coms.setHeaderPicPath(foodieObj.getString("HeadPicPath"));
                            coms.setName(foodieObj.getString("GuestName"));

                            Log.i("实体的数值", "" + coms);

                            comList.add(coms);
                        }
                    }else if(jsonObject.getInt("result_code") == 201){
                        noData=true;
                        System.out.println("返回的code"+ jsonObject.getInt("result_code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("==========", "" + comList);
                return comList;
            }
        }


        @Override
        protected void onPostExecute(List<Foodie> result) {
            if (result != null) {
                comList = result;
                Toatl1.addAll(comList);
                // The comments ListView gets its adapter on the first successful page; later pages
                // only append to Toatl1 and notify.
                if(pagNo1==1){
                    comLv1.setAdapter(commentAdaptor);
                }
                commentAdaptor.notifyDataSetChanged();
                // Counts any non-null reply, empty ones included, so the next scroll asks for the
                // following page.
                pagNo1++;
            }else if(result == null && noData){
                Toast.makeText(MyBbsItemActivity.this,
                        "没有其他评论信息!", Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(MyBbsItemActivity.this,
                        "读取邀请卡信息超时，请检查网络!", Toast.LENGTH_LONG).show();
            }
            // Always dismissed, whichever branch ran above.
            dialog.dismiss();
        }

    }


}
