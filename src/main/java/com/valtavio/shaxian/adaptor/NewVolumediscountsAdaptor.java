/*
 * Pages through Volumediscounts offers in a ViewPager, one page per record. instantiateItem
 * inflates a fresh page and fills the title, picture, total count, type label, start and end
 * times, description and merchant name from the record at that position. It then adds the page to
 * the container and returns the page view itself as the page key. isViewFromObject and destroyItem
 * rely on that key being the view: equality identifies the page, and destruction removes it from
 * the container. A shake image on each page opens WaveActivity for that offer.
 */
package com.valtavio.shaxian.adaptor;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtavio.shaxian.R;
import com.valtavio.shaxian.activity.WaveActivity;
import com.valtavio.shaxian.cenbar.utils.DateTime;
import com.valtavio.shaxian.entity.Volumediscounts;

import java.util.List;

/**
 * ViewPager适配器
 */
public class NewVolumediscountsAdaptor extends PagerAdapter {
	private DateTime dateString;
	private LayoutInflater mInflater;
	private Context ctx;
	private List<Volumediscounts> merchantsList;

	public NewVolumediscountsAdaptor(Context ctx, List<Volumediscounts> merchantsList) {
		mInflater = LayoutInflater.from(ctx);
		this.merchantsList = merchantsList;
		this.dateString = new DateTime();
		this.ctx = ctx;
	}

	/**
	 * 获得size
	 */
	@Override
	public int getCount() {
		// A null list gives zero pages.
		return merchantsList != null ? merchantsList.size() : 0;
	}

	/**
	 * 判断是否由对象生成界面
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the very view it added to the container.
		return view.equals(object);
		
	}

	/**
	 * 销毁预加载以外的view对象, 会把需要销毁的对象的索引位置传进来就是position
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast is valid for the same reason: each page key is the page view.
		container.removeView((View) object);
		
	}

	@Override
	public int getItemPosition(Object object) {
		// The default PagerAdapter result is POSITION_UNCHANGED, so notifyDataSetChanged keeps
		// pages already built instead of rebuilding them.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The container supplies layout parameters while attachToRoot is false, because the page
		// is attached explicitly with addView below.
		View imageLayout = mInflater.inflate(R.layout.activity_new_ceng_ping_hui, container, false);
		assert imageLayout != null;
		TextView title = (TextView) imageLayout.findViewById(R.id.title);
		ImageView shangpingtupian = (ImageView)imageLayout.findViewById(R.id.shangpingtupian);
		TextView price = (TextView)imageLayout.findViewById(R.id.jiage);
		TextView zongzhangshu = (TextView)imageLayout.findViewById(R.id.zongzhangshu);
		TextView type = (TextView)imageLayout.findViewById(R.id.type);
		TextView reserved = (TextView)imageLayout.findViewById(R.id.dingshang);//预约的人数
		TextView remaining = (TextView)imageLayout.findViewById(R.id.shengyu);//剩余的人数
		TextView beingtime = (TextView)imageLayout.findViewById(R.id.beingtime);
		TextView endtime = (TextView)imageLayout.findViewById(R.id.endtime);
		TextView shangpingmiaoshu = (TextView)imageLayout.findViewById(R.id.shangpingmiaoshu);
		LinearLayout ding = (LinearLayout)imageLayout.findViewById(R.id.ding);
		TextView dianjia = (TextView)imageLayout.findViewById(R.id.dianjia);
		TextView shopAddress = (TextView)imageLayout.findViewById(R.id.dianjiaadress);//商家地址
		TextView shopPhone = (TextView)imageLayout.findViewById(R.id.dianjiaphone);//商家电话
		ImageView shopImage = (ImageView)imageLayout.findViewById(R.id.dianjiatupian);//商家图标
		ImageView yaoyiyao = (ImageView)imageLayout.findViewById(R.id.yaoyiyao);
		title.setText(merchantsList.get(position).getTitle());
		ImageLoader.getInstance().displayImage("http://203.0.113.1:8003/"+merchantsList.get(position).getPicPath(),shangpingtupian);
		// The total count is placed between two fixed label parts, so a total of 20 shows 20
		// between them.
		zongzhangshu.setText("共"+merchantsList.get(position).getTotal()+"张");
		// Types 0 and 3 share the first label, and 1 and 4 share the second; any other type leaves
		// the text from the layout, since every page is freshly inflated.
		if (merchantsList.get(position).getType()==0){
			type.setText("抢夺类型：单人蹭");
		}else if (merchantsList.get(position).getType()==1){
			type.setText("抢夺类型：双人蹭");
		}else if (merchantsList.get(position).getType()==3){
			type.setText("抢夺类型：单人蹭");
		}else if (merchantsList.get(position).getType()==4){
			type.setText("抢夺类型：双人蹭");
		}
		beingtime.setText("开始时间："+dateString.datetime(merchantsList.get(position).getBeginTime()));
		endtime.setText("结束时间："+dateString.datetime(merchantsList.get(position).getEndTime()));
		shangpingmiaoshu.setText(merchantsList.get(position).getDescription());
		dianjia.setText(merchantsList.get(position).getName());
		yaoyiyao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extras are keyed "type", "CanteenID" and "Nmae" exactly as spelled here, and
				// the record is read from the list at click time for this page's final position.
				Intent intents=new Intent(ctx,WaveActivity.class);
				intents.putExtra("type",merchantsList.get(position).getType());
				intents.putExtra("CanteenID", merchantsList.get(position).getID());
				intents.putExtra("Nmae",merchantsList.get(position).getName());
				ctx.startActivity(intents);
			}
		});
		// The page is inserted at child index 0 before being returned as its own key.
		container.addView(imageLayout, 0);
		return imageLayout;
	}

	/**
	 * Together with saveState returning null, the adapter keeps no state of its own across save
	 * and restore.
	 */
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		
		return null;
	}
	


}
