/*
 * Builds a canteen home screen: onCreateView inflates the layout, wires each image button to
 * onClick, and sets up an auto-rotating image carousel with indicator dots. Each onClick case
 * opens an activity with the same slide-up transition, and one case checks the network first.
 * initData fills mImageUrls, and the dot array and page array are both sized from that list, so it
 * must run before they are built. A Handler on the main looper advances the pager every
 * PHOTO_CHANGE_TIME ms and wraps back to the first page. onResume starts that chain and onPause
 * cancels it. MyAdapter loads each page image with Universal Image Loader, and
 * MyPageChangeListener highlights the matching dot.
 */
package com.valtavio.shaxian.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.OutlineContainer;
import com.valtavio.shaxian.MainActivity;
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.activity.FoodieBbsActivity;
import com.valtavio.shaxian.activity.InStore;
import com.valtavio.shaxian.activity.InformationActivity;
import com.valtavio.shaxian.activity.NewMetmyFoodActivity2;
import com.valtavio.shaxian.activity.NoMoneyOpen;
import com.valtavio.shaxian.activity.OutSchoolActivity;
import com.valtavio.shaxian.activity.PersonalCenterActivity;
import com.valtavio.shaxian.activity.TwoHand;
import com.valtavio.shaxian.cenbar.utils.ActivityKiller;
import com.valtavio.shaxian.cenbar.utils.CenbarSharedStore;
import com.valtavio.shaxian.cenbar.utils.NetworkUtils;
import com.valtavio.shaxian.chatuidemo.activity.sy;
import com.valtavio.shaxian.chatuidemo.domain.User;
import com.valtavio.shaxian.entity.Canteen;
import com.valtavio.shaxian.entity.Volumediscounts;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CanteenCenterFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Page name passed to MobclickAgent page tracking in onResume and onPause.
	 */
	private final String mPageName = "CanteenCenterFragment";// 友盟集成内容

	private String accessToken;

	private List<Volumediscounts> invatationList = null;

	private List<Canteen> cList = null;
	// 优惠劵
	private List<Volumediscounts> Toatl = new ArrayList<Volumediscounts>();

	private User user;

	private ImageView btnToggleMenu = null;
	private Button go_shitan = null;
	private TextView centerName;

	private ImageView sxl;

	private TextView shitantext1, shitantext3;

	// 会员中心
	private ImageView hyzx;
	// 我要开店
	private ImageView wykd;
	// 外卖直通

	private ImageView wliaozhiton;

	private ImageView es;

	private ImageView gz;

	private ImageView mq;

	private ImageView tdian;


	@Override
	public void onResume()

	{
		super.onResume();
		MobclickAgent.onPageEnd(mPageName);
		// onCreateView runs before onResume in the fragment lifecycle, so mHandler is non-null
		// here. This posts the first rotation 3000 ms later.
		mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);

	}

	@Override
	public void onPause()

	{
		super.onPause();
		MobclickAgent.onPageStart(mPageName);
		// Stops the self-rescheduling rotation chain. Without this, the pager keeps turning while
		// paused, and the next onResume would start a second chain, doubling the rate.
		mHandler.removeMessages(MSG_CHANGE_PHOTO);
	}

	// ViewPager控件
	private JazzyViewPager mViewPager = null;
	/**
	 * One view per URL, index-aligned with mImageUrls; the adapter adds and removes these same
	 * instances instead of creating new ones.
	 */
	private ImageView[] mImageViews;
	// 图片地址集合
	private List<String> mImageUrls = new ArrayList<String>();
	private LinearLayout mIndicator = null;
	/**
	 * Dot views, index-aligned with the pages; setImageBackground highlights the one matching the
	 * selected page.
	 */
	private ImageView[] mIndicators;
	/**
	 * Created lazily in onCreateView only when null, so recreating the view keeps the same handler
	 * instance.
	 */
	protected Handler mHandler = null;
	private final static int MSG_CHANGE_PHOTO = 1;
	/**
	 * Milliseconds between automatic page changes.
	 */
	private final static int PHOTO_CHANGE_TIME = 3000;// 轮换时间

	private static final String URL_LOAD_IMAGE = "http://203.0.113.10:8003/cb-api.aspx"
			+ "?act=usrmgr.GetAllForSearch.Canteens" + "&access_token=";

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState)

	{

		// 解析布局
		View fragmentView = inflater.inflate(
				R.layout.fragment_canteen_center, null);

		// Reads the stored token under the key "cenbar-accesstoken".
		accessToken = CenbarSharedStore.getStrData(getActivity(),
				"cenbar-accesstoken");

		shitantext1 = (TextView) fragmentView.findViewById(R.id.shitantext1);
		TextPaint tp = shitantext1.getPaint();
		// Fake bold on the paint makes these two texts render bold regardless of the typeface.
		tp.setFakeBoldText(true);
		shitantext3 = (TextView) fragmentView.findViewById(R.id.shitantext3);
		TextPaint tp1 = shitantext3.getPaint();
		tp1.setFakeBoldText(true);

		btnToggleMenu = (ImageView) fragmentView.findViewById(R.id.btn_toggle_menu);

		btnToggleMenu.setOnClickListener(this);
		go_shitan = (Button) fragmentView.findViewById(R.id.go_shitan);
		go_shitan.setOnClickListener(this);
		sxl = (ImageView) fragmentView.findViewById(R.id.sxl);
		sxl.setOnClickListener(this);
		// 会员中心

		hyzx = (ImageView) fragmentView.findViewById(R.id.hyzx);
		hyzx.setOnClickListener(this);
		// 我要开店
		wykd = (ImageView) fragmentView.findViewById(R.id.wykd);
		wykd.setOnClickListener(this);
		// 外卖直通
		wliaozhiton = (ImageView) fragmentView.findViewById(R.id.wliaozhiton);
		wliaozhiton.setOnClickListener(this);

		es = (ImageView) fragmentView.findViewById(R.id.es);
		es.setOnClickListener(this);
		gz = (ImageView) fragmentView.findViewById(R.id.gz);
		gz.setOnClickListener(this);

		mq = (ImageView) fragmentView.findViewById(R.id.mq);
		mq.setOnClickListener(this);
		tdian = (ImageView) fragmentView.findViewById(R.id.tdian);
		tdian.setOnClickListener(this);



		mViewPager = (JazzyViewPager) fragmentView
				.findViewById(R.id.special_dinner_images_container);
		mIndicator = (LinearLayout) fragmentView
				.findViewById(R.id.special_dinner_images_indicator);
		centerName = (TextView) fragmentView.findViewById(R.id.centerName);


		// 定时轮播图片
		if (mHandler == null)
		{
			// Bound to the activity's main looper, so handleMessage runs on the UI thread and may
			// touch mViewPager directly.
			mHandler = new Handler(getActivity().getMainLooper())
			{

				@Override
				public void handleMessage(Message msg)

				{
					super.handleMessage(msg);
					switch (msg.what)
					{
					case MSG_CHANGE_PHOTO:

						int index = mViewPager.getCurrentItem();
						// Wraps around. With 8 URLs on page 7, index becomes -1 and the next item
						// is 0; on page 3 the next item is 4.
						if (index == mImageUrls.size() - 1)// 即为图片的长度-1
						{
							index = -1;
						}

						mViewPager.setCurrentItem(index + 1);

						// Re-posts itself, which turns a single message into a periodic loop until
						// onPause removes it.
						mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
								PHOTO_CHANGE_TIME);
					}
				}
			};
		}
		// Must precede the two array allocations below, which take their length from mImageUrls;
		// before this call the list is empty and no pages or dots would be built.
		initData();
		mIndicators = new ImageView[mImageUrls.size()];
		// 只有一个引导页情况下隐藏引导页控件
		if (mImageUrls.size() <= 1)
		{
			// With zero or one image there is nothing to page through, so the dot strip is hidden.
			mIndicator.setVisibility(View.GONE);
		}
		// Indicator添加图片
		for (int i = 0; i < mIndicators.length; i++)
		{
			ImageView imageView = new ImageView(getActivity());
			// Zero width with weight 1.0 splits the strip width equally among all dots.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

			if (i != 0)
			{
				// 5-pixel gap before every dot except the first.
				params.leftMargin = 5;
			}

			imageView.setLayoutParams(params);
			mIndicators[i] = imageView;
			// The first dot starts highlighted to match the initial page 0.
			if (i == 0)
			{
				mIndicators[i].setBackgroundResource(R.drawable.android_activities_cur);
			} else
			{
				mIndicators[i].setBackgroundResource(R.drawable.android_activities_bg);
			}
			mIndicator.addView(imageView);
		}

		mImageViews = new ImageView[mImageUrls.size()];

		for (int i = 0; i < mImageViews.length; i++)
		{
			ImageView imageView = new ImageView(getActivity());
			// CENTER_CROP fills the page and crops any overflow instead of letterboxing.
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageViews[i] = imageView;

		}
		mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
		mViewPager.setCurrentItem(0);
		mViewPager.setAdapter(new MyAdapter());
		// Page changes drive dot highlighting through setImageBackground.
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());

		mViewPager.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)

			{
				// Consuming the touch with zero or one image blocks swiping. With two or more,
				// returning false lets the pager handle the swipe.
				if (mImageUrls.size() == 0 || mImageUrls.size() == 1)

				{
					return true;
				}
				return false;

			}

		});
		// Adds the host activity to the static ActivityKiller.arr list each time this view is
		// created.
		ActivityKiller.arr.add(getActivity());

		return fragmentView;

	}

	@Override
	public void onClick(View view)
	{

		int id = view.getId();
		switch (id)

		{

		case R.id.btn_toggle_menu: // 主窗体
			// Casts the host to MainActivity; if another activity hosts this fragment, this throws
			// a ClassCastException.
			MainActivity mainActivity = ((MainActivity) getActivity());

			mainActivity.toggle();
			break;

		case R.id.go_shitan: // 美美食堂转播
			Intent intents = new Intent(getActivity(),
					NewMetmyFoodActivity2.class);
			startActivity(intents);
			// Replaces the default activity transition. Every case below uses the same animation
			// pair.
			getActivity().overridePendingTransition(R.anim.in_from_up_star,
					R.anim.in_from_up_end);
			break;
		case R.id.sxl:
			// The only case that checks connectivity; when offline it shows a long toast and stays
			// on this screen.
			if (NetworkUtils.isOpenNetwork(getActivity())) {
				Intent yhhzIntent = new Intent(getActivity(), sy.class);
				startActivity(yhhzIntent);
				getActivity().overridePendingTransition(R.anim.in_from_up_star,
						R.anim.in_from_up_end);

			} else {
				Toast.makeText(getActivity(), "无法连接到网络，请检查网络配置", Toast.LENGTH_LONG)
						.show();
			}

			break;

		case R.id.hyzx:
			Intent intentb = new Intent(getActivity(),
					InformationActivity.class);// 会员
			startActivity(intentb);
			getActivity().overridePendingTransition(R.anim.in_from_up_star,
					R.anim.in_from_up_end);
			break;
		// 我要开店
		case R.id.wykd:
			Intent intent3 = new Intent(getActivity(),
					FoodieBbsActivity.class);
			startActivity(intent3);
			getActivity().overridePendingTransition(R.anim.in_from_up_star,
					R.anim.in_from_up_end);
			break;

		// 闲置交易
		case R.id.es:
			Intent twoHandIntent = new Intent(getActivity(),
					TwoHand.class);
			startActivity(twoHandIntent);
			getActivity().overridePendingTransition(R.anim.in_from_up_star,
					R.anim.in_from_up_end);
			break;

		// 外卖直通
		case R.id.wliaozhiton:
			Intent in_intents = new Intent(getActivity(),
					OutSchoolActivity.class);
			startActivity(in_intents);
			getActivity().overridePendingTransition(R.anim.in_from_up_star,
					R.anim.in_from_up_end);

			break;

		case R.id.mq:
			Intent noMoneyIntent = new Intent(getActivity(),
					NoMoneyOpen.class);
			startActivity(noMoneyIntent);
			getActivity().overridePendingTransition(R.anim.in_from_up_star,
					R.anim.in_from_up_end);
			break;

		case R.id.gz:

			Intent intents2 = new Intent(getActivity(),
					PersonalCenterActivity.class);
			startActivity(intents2);
			getActivity().overridePendingTransition(R.anim.in_from_up_star,
					R.anim.in_from_up_end);
			break;

		case R.id.tdian:
			Intent i_intent = new Intent(getActivity(),
					InStore.class);
			startActivity(i_intent);
			getActivity().overridePendingTransition(R.anim.in_from_up_star,
					R.anim.in_from_up_end);
			break;

		}
	}


	public class MyAdapter extends PagerAdapter
	{

		@Override

		public int getCount()

		{
			// The page count follows mImageViews, which was sized from mImageUrls when the view
			// was created.
			return mImageViews.length;

		}

		@Override
		public boolean isViewFromObject(View view, Object obj)

		{
			// JazzyViewPager may wrap a page in an OutlineContainer, so the page object is
			// compared with the wrapped first child rather than the container.
			if (view instanceof OutlineContainer)

			{

				return ((OutlineContainer) view).getChildAt(0) == obj;

			} else
			{
				return view == obj;

			}
		}

		// 从ViewPager中删除集合中对应索引的View对象
		@Override

		public void destroyItem(View container, int position, Object object)

		{
			((ViewPager) container).removeView(mViewPager
					.findViewFromObject(position));

		}

		// 获取对应位置的View对象，将该对象加入到ViewPager容器中
		@Override

		public Object instantiateItem(View container, int position)

		{
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mImageUrls.get(position), mImageViews[position]);
			((ViewPager) container).addView(mImageViews[position], 0);
			// Registers the view for this position with JazzyViewPager, so its transitions and the
			// findViewFromObject lookup in destroyItem can find it.
			mViewPager.setObjectForPosition(mImageViews[position],
					position);
			return mImageViews[position];

		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int state)

		{

		}

		@Override

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)

		{

		}

		@Override

		public void onPageSelected(int position)

		{

			setImageBackground(position);

		}

	}

	// 设置小圆点的背景色

	private void setImageBackground(int selectItemsIndex)
	{

		// Exactly one dot is highlighted for an in-range index; an out-of-range index leaves every
		// dot dim.
		for (int i = 0; i < mIndicators.length; i++)
		{

			if (i == selectItemsIndex)
			{

				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_cur);

			} else
			{

				mIndicators[i]
						.setBackgroundResource(R.drawable.android_activities_bg);

			}

		}

	}

	/**
	 * Scratch field reused by initData for each entry before it is added.
	 */
	private String mImageUrl = null;

	// 数据
	private void initData()
	{
		// Clearing first means a repeated call, for example when the view is recreated, rebuilds
		// the eight entries instead of appending duplicates.
		mImageUrls.clear();
		mImageUrl = "drawable://2130837899";
		mImageUrls.add(mImageUrl);
		mImageUrl = "drawable://2130837900";
		mImageUrls.add(mImageUrl);
		mImageUrl = "drawable://2130837901";
		mImageUrls.add(mImageUrl);
		mImageUrl = "drawable://2130837902";
		mImageUrls.add(mImageUrl);
		mImageUrl = "drawable://2130837903";
		mImageUrls.add(mImageUrl);
		mImageUrl = "drawable://2130837904";
		mImageUrls.add(mImageUrl);
		mImageUrl = "drawable://2130837905";
		mImageUrls.add(mImageUrl);
		mImageUrl = "drawable://2130837906";
		mImageUrls.add(mImageUrl);

	}

}
