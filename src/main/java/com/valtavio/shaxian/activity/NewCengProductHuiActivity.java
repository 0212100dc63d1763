/*
 * Shows discount offers in a ViewPager, one page of server data at a time, plus a pop-out button
 * menu. onCreate binds the adapter to the Toatl list and starts the first LoadbusinessTask with
 * pagNo 1. Each successful task appends filtered items to Toatl. On the first page it also
 * attaches the adapter. It then notifies the adapter and advances pagNo. The page-scroll listener
 * uses flag to start the next load only when the user drags beyond the last page. The menu's open
 * or closed state is held in areButtonsShowing and toggled by onClickView.
 */
package com.valtavio.shaxian.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valtavio.shaxian.R;
import com.valtavio.shaxian.adaptor.NewVolumediscountsAdaptor;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.CengBarProgressDialog;
import com.valtavio.shaxian.cenbar.utils.HttpUtils;
import com.valtavio.shaxian.cenbar.utils.MenuRightAnimations;
import com.valtavio.shaxian.chatuidemo.activity.BaseActivity;
import com.valtavio.shaxian.entity.Volumediscounts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCengProductHuiActivity extends BaseActivity implements View.OnClickListener{
	
	
	
	private String Tag = "NewCengProductHuiActivity.java";
	private String accesstoken;
	/**
	 * pagNo is sent as pageNum and also marks the first load. It only grows after a non-null
	 * result, so a failed page is requested again next time.
	 */
	private int pagNo = 1;
	
	private LinearLayout yao_yao ;
	private RelativeLayout composerButtonsWrapper;
	private RelativeLayout composerButtonsShowHideButton;
	
	
	private boolean areButtonsShowing;
	private ViewPager sy_viewpager;
	private NewVolumediscountsAdaptor newVolumediscountsAdaptor;
	/**
	 * flag is set false by a drag and true by settling or idle. It stays false only when a drag
	 * ends without the pager moving.
	 */
	private boolean flag;
	
	private CengBarProgressDialog dialog = null;
    private List<Volumediscounts> merchantsList = null;
	/**
	 * Toatl is the same list the adapter holds, so items added to it appear after
	 * notifyDataSetChanged.
	 */
	private List<Volumediscounts> Toatl=new ArrayList<Volumediscounts>();


	
	
	private static final String URL_LOAD_MERCHANTSPANNEL = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.GetAllForSearch.View_LoadVolumedDiscount&orderkey=BeginTime&page_size=10&Updown=1&numEqualKeys=Status&numEqualVaule=1&stringContainKeys=Name&stringContainValues=商圈&access_token=";
	private static final String URL_LOAD_MERCHANTS = "http://203.0.113.10:8003/cb-api.aspx?act=usrmgr.GetAllForSearch.View_LoadVolumedDiscount&orderkey=BeginTime&page_size=3&Updown=1&numEqualKeys=Status=&numEqualVaule=1&access_token=";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_ceng_product_hui);
		yao_yao=(LinearLayout)findViewById(R.id.yao_yao);
		yao_yao.setOnClickListener(this);
		accesstoken = CenbarSharedStore.getStrData(NewCengProductHuiActivity.this,
				"cenbar-accesstoken");

		sy_viewpager=(ViewPager)findViewById(R.id.viewpager);
		newVolumediscountsAdaptor=new NewVolumediscountsAdaptor(NewCengProductHuiActivity.this, Toatl);
		
		// The dialog cannot be cancelled. Each task shows it in onPreExecute and dismisses it in
		// onPostExecute.
		dialog = new CengBarProgressDialog(NewCengProductHuiActivity.this, "正在获取数据...");
	    dialog.setCancelable(false);
	    
	 // load 优惠数据
	    new LoadbusinessTask().execute(URL_LOAD_MERCHANTS + accesstoken+"&pageNum="+pagNo+"&pagesize=10");
	    
	    sy_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					
					// Trace: on a normal swipe the states go DRAGGING (flag false), then SETTLING
					// (flag true), then IDLE, so no load happens. Dragging past the last page
					// cannot settle, so IDLE arrives with flag still false and the next page
					// loads. Setting flag true afterwards stops a second idle event from loading
					// again.
					if(sy_viewpager.getCurrentItem()==sy_viewpager.getAdapter().getCount()-1&&!flag){//满足这二个条件时，加载数据
						new LoadbusinessTask().execute(URL_LOAD_MERCHANTS + accesstoken+"&pageNum="+pagNo+"&pagesize=10");
					}
					
			        flag=true;
				
				
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
					flag = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
					flag = true;
					break;

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
				
			}

				
		});
	    
	    
	    
	    
	    
	 // 菜单初始化开始
		Log.v(Tag, "onCreat 菜单初始化开始" );
		// The offsets must be set up before startAnimationsIn or startAnimationsOut run.
		MenuRightAnimations.initOffset(NewCengProductHuiActivity.this);

		System.out.println(" findViewById(R.id.composer_buttons_wrapper);=="+  findViewById(R.id.composer_buttons_wrapper));
		
		composerButtonsWrapper = (RelativeLayout) findViewById(R.id.composer_buttons_wrapper);
		composerButtonsShowHideButton = (RelativeLayout) findViewById(R.id.composer_buttons_show_hide_button);

		composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickView(view, false );
			}
		});

		// Every child of the wrapper gets a listener that only shows a toast with its view id.
		for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
			composerButtonsWrapper.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					System.out.println("argo="+view.getId() + " click" );
					Toast.makeText(getApplicationContext(), "argo="+view.getId() + " click", 300).show();//显示内容
				}
			});
		}
		Log.v(Tag, "onCreat 菜单初始化结束" );

	}
	
	 /**
	  * With isOnlyClose true, the menu is only hidden, and only if it is showing. With false, it
	  * toggles. Visibility is changed only in the toggle path, so a close-only call just plays the
	  * out animation.
	  */
	 public void onClickView( View v , boolean  isOnlyClose )
	 {
	 if (isOnlyClose) 
	 { if (areButtonsShowing ) 
	 { MenuRightAnimations.startAnimationsOut(composerButtonsWrapper, 300);
	 areButtonsShowing = !areButtonsShowing; 
	 } 
	 } else 
	 { if ( !areButtonsShowing ) { 
		 MenuRightAnimations.startAnimationsIn(composerButtonsWrapper, 300);
	 composerButtonsWrapper.setVisibility(View.VISIBLE);
	 } else
	 { MenuRightAnimations.startAnimationsOut(composerButtonsWrapper, 300);
	 composerButtonsWrapper.setVisibility(View.GONE);
	 } 
	 areButtonsShowing = !areButtonsShowing; 
	 } 
	 }
	 
	 
	 
	 
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		case R.id.yao_yao:
			break;
	
	
	
		}

	}
	
	
	
	
	
	
	
	
	/* 加载优惠数据 */
	public class LoadbusinessTask extends AsyncTask<String, Void, List<Volumediscounts>> {
		/**
		 * noData tells an empty 201 reply apart from a failure. Both return null.
		 */
		private boolean noData = false;

		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected List<Volumediscounts> doInBackground(String... params) {

			List<Volumediscounts> merchantssList = new ArrayList<Volumediscounts>();

			String jsonStr = HttpUtils.sendPostMessage(params[0],"utf-8");
			  Log.d("CENBAR", jsonStr);
				// "VISITERROR" marks a failed request. Returning null leads to the network-timeout
				// toast.
				if(jsonStr.equals("VISITERROR")) {
					return null;
				}else {
					
					try{
			        JSONObject jsonObject = new JSONObject(jsonStr);

				// With 200, the items are parsed. With 201, null is returned with noData set. Any
				// other code returns an empty non-null list, so onPostExecute still advances
				// pagNo. If a JSONException is thrown, the items parsed so far are returned.
				if (jsonObject.getInt("result_code") == 200) {

					JSONArray VolumedArray = jsonObject.getJSONObject("data").getJSONArray(
							"View_LoadVolumedDiscount");
					
					for (int i = 0; i < VolumedArray.length(); i++) {
						JSONObject VolumedObj = VolumedArray.getJSONObject(i);
					
						Volumediscounts volumed = new Volumediscounts();
						
						
						volumed.setTitle(VolumedObj.getString("Title"));
						volumed.setPicPath(VolumedObj.getString("PicPath"));
						volumed.setBeginTime(VolumedObj.getString("BeginTime"));
						volumed.setEndTime(VolumedObj.getString("EndTime"));

						volumed.setTotal(VolumedObj.getInt("Total"));
						volumed.setType(VolumedObj.getInt("Type"));
						volumed.setCanteenID(VolumedObj.getInt("CanteenID"));
						volumed.setID(VolumedObj.getInt("ID"));
						volumed.setDescription(VolumedObj.getString("Description"));
						volumed.setName(VolumedObj.getString("Name"));
						
					
						merchantssList.add(volumed);
						}
				} else if (jsonObject.getInt("result_code") == 201) {
					// 无数据
					noData = true;
					merchantssList = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}

			return merchantssList;
		}
		
		@Override
		protected void onPostExecute(List<Volumediscounts> result) {
			if (result != null) {
				
				merchantsList = result;
				for(Volumediscounts merchants  :merchantsList){
					// Items whose Name contains "商圈" or "食堂" are skipped. For example, a Name of
					// "东区食堂" is not added to Toatl.
					if(merchants.getName().indexOf("商圈")==-1&&merchants.getName().indexOf("食堂")==-1){
						   Toatl.add(merchants);  
				       }
				}
				
				// The adapter is attached only on the first successful load. Later pages only
				// notify it.
				if(pagNo==1){
			
				sy_viewpager.setAdapter(newVolumediscountsAdaptor);
				}
				newVolumediscountsAdaptor.notifyDataSetChanged();
				pagNo++;
	          
			} else if (result == null && noData) {
			
				Toast.makeText(NewCengProductHuiActivity.this, "没有读取到商家信息!", Toast.LENGTH_LONG).show();
			} else {
		
				Toast.makeText(NewCengProductHuiActivity.this, "数据读取超时，请检查网络!", Toast.LENGTH_LONG).show();
			}

			// The dialog is dismissed in every branch.
			dialog.dismiss();
		}
	}
	
	
}
