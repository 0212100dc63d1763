/*
 * The header is collapsed and expanded only through its padding, and the footer text switches
 * between an idle label and a busy label. dispatchTouchEvent sees each drag before the list does;
 * it grows the header while the list is at the top and starts a refresh on release. The list
 * registers itself as its own scroll listener to notice when it reaches the bottom. The refreshing
 * and loadingMore flags stop each callback from firing again until the owner calls stopRefresh or
 * stopLoadMore.
 */
package com.valtavio.shaxian.cenbar.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 构造时加入刷新头（第一个header，所以数据行的position从1开始）和加载更多的footer。
 * 在顶部向下拖过阈值后松手、或点击刷新头，回调onRefresh()；点击footer或滚动到底部，回调onLoadMore()。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	// 触发刷新的下拉距离（dp）
	private static final int PULL_THRESHOLD_DP = 60;

	private IXListViewListener listener;
	private LinearLayout headerView;
	private TextView headerHint;
	private TextView headerTime;
	private TextView footerView;

	private boolean pullRefreshEnable = false;
	private boolean pullLoadEnable = false;
	/**
	 * These flags are set when a callback fires and are cleared only by stopRefresh or
	 * stopLoadMore.
	 */
	private boolean refreshing = false;
	private boolean loadingMore = false;

	/**
	 * A value of -1 means no gesture is in progress; pulling marks a drag past the threshold.
	 */
	private float downY = -1;
	private boolean pulling = false;
	private int threshold;
	private int pad;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// At density 2, 60 dp gives a 120 px threshold, and the padding is 20 px.
		threshold = (int) (PULL_THRESHOLD_DP * density);
		pad = (int) (10 * density);

		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		headerView.setGravity(Gravity.CENTER_HORIZONTAL);
		headerHint = new TextView(context);
		headerHint.setGravity(Gravity.CENTER);
		headerTime = new TextView(context);
		headerTime.setGravity(Gravity.CENTER);
		headerTime.setVisibility(View.GONE);
		headerView.addView(headerHint);
		headerView.addView(headerTime);
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRefresh();
			}
		});
		// 不可选中：点击头部不会触发OnItemClickListener
		addHeaderView(headerView, null, false);

		// footer放在容器里，隐藏时不占位置
		LinearLayout footer = new LinearLayout(context);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(pad, pad, pad, pad);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(footerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Like the header, the footer is not selectable, so a tap on it reaches only its own click
		// listener.
		addFooterView(footer, null, false);

		setPullRefreshEnable(false);
		setPullLoadEnable(false);
		// This listener is registered on super, so a later setOnScrollListener call by a user of
		// this class would replace it and stop loading at the bottom.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		headerHint.setText("下拉刷新");
		headerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
		// The time row reappears only when refresh is enabled and a time was set before.
		headerTime.setVisibility(enable && headerTime.length() > 0 ? View.VISIBLE : View.GONE);
		setHeaderPull(0);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setText("查看更多");
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 刷新结束，头部恢复 */
	public void stopRefresh() {
		refreshing = false;
		if (pullRefreshEnable) {
			headerHint.setText("下拉刷新");
		}
	}

	/** 加载更多结束，footer恢复 */
	public void stopLoadMore() {
		loadingMore = false;
		if (pullLoadEnable) {
			footerView.setText("查看更多");
		}
	}

	/** 在头部显示上次刷新时间 */
	public void setRefreshTime(String time) {
		headerTime.setText("最近更新：" + time);
		headerTime.setVisibility(pullRefreshEnable ? View.VISIBLE : View.GONE);
	}

	private void startRefresh() {
		if (!pullRefreshEnable || refreshing) {
			return;
		}
		refreshing = true;
		headerHint.setText("正在刷新...");
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loadingMore) {
			return;
		}
		loadingMore = true;
		footerView.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	// 下拉时头部随手指拉开；关闭下拉刷新时头部高度为0
	private void setHeaderPull(int distance) {
		int p = pullRefreshEnable ? pad : 0;
		// With refresh on, a 100 px pull and 20 px padding, the header gets a top padding of 120
		// and a bottom padding of 20.
		headerView.setPadding(0, distance + p, 0, p);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a drag that started in this list, while its first row (the header) is showing,
			// pulls the header.
			if (pullRefreshEnable && !refreshing && downY >= 0 && getFirstVisiblePosition() == 0) {
				int distance = (int) (ev.getY() - downY);
				if (distance > 0) {
					pulling = distance > threshold;
					// The header grows by half the finger distance: a 200 px drag against a 120 px
					// threshold arms the refresh and adds 100 px.
					setHeaderPull(distance / 2);
					headerHint.setText(pulling ? "松开刷新数据" : "下拉刷新");
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setHeaderPull(0);
			// Only a release fires the refresh; a cancel just collapses the header.
			if (pulling && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				pulling = false;
				downY = -1;
				startRefresh();
			} else if (!refreshing && pullRefreshEnable) {
				headerHint.setText("下拉刷新");
			}
			pulling = false;
			downY = -1;
			break;
		}
		// The event always reaches ListView, so normal scrolling and clicks still work during a
		// pull.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 用户滚动到底部（footer可见）时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getFirstVisiblePosition() > 0) {
			// getCount includes the header and the footer, so the last index is the footer.
			// Because the first visible position must be above 0, a list short enough to show its
			// header never loads more on its own.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** 刷新、加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
