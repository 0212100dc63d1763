/*
 * Adapter-backed view that creates a view for every adapter item, lays them out in one
 * left-to-right row and scrolls horizontally. setAdapter and the data observer set dataChanged.
 * The next onMeasure rebuilds the children, onLayout places them and records contentWidth, and
 * scrollTo keeps the offset between 0 and contentWidth minus the view width. A move beyond the
 * touch slop is a drag that scrolls. A release without a drag is a tap on the child under the
 * finger.
 */
package com.valtavio.shaxian.circleimageview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向列表：把适配器的所有子项从左到右排成一行，可用scrollBy或手指左右拖动滚动，
 * 轻点某一项时回调OnItemClickListener（position即适配器中的位置）。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Total width of the laid-out row, including both paddings. It is 0 before the first layout,
	 * so scrollTo always gives 0 until then.
	 */
	private int contentWidth = 0;
	private float downX;
	/**
	 * downX marks where the gesture began, for the slop test. lastX is the last x already applied
	 * to the scroll.
	 */
	private float lastX;
	private boolean dragging = false;
	private final int touchSlop;
	// 数据变了才重新取子项
	private boolean dataChanged = false;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Both events only mark the list for rebuilding; the children are recreated in the
			// next onMeasure.
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Detaching from the old adapter stops its changes from relaying out this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		removeAllViewsInLayout();
		dataChanged = true;
		scrollTo(0, 0);
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		// There is no selection: getSelectedView gives null and setSelection does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	// 取出所有子项，旧的子项作为convertView复用
	private void fillChildren() {
		// Old children are offered back by index as convertView. With 3 old views and 5 items,
		// items 3 and 4 get null.
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout adds the child without requesting another layout, which matters
			// because this runs inside onMeasure.
			addViewInLayout(child, -1, lp, true);
		}
	}

	private void measureChild(View child, int heightMeasureSpec) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		// A fixed width is measured exactly. Anything else is unspecified, so the child takes its
		// own width.
		int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			dataChanged = false;
			fillChildren();
		}
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The width is always the spec size. The height is the spec size when exact, otherwise the
		// tallest child plus padding: children 40 and 60 tall with padding 4 and 4 give 68.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : maxHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// With left padding 10, children 100 and 120 wide and right padding 10, the children sit
		// at 10-110 and 110-230 and contentWidth is 240.
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		contentWidth = x + getPaddingRight();
		// Reapplies the range check now that contentWidth may have changed.
		scrollTo(getScrollX(), 0);
	}

	/** 横向滚动，到末尾后回到开头（自动滚动时循环） */
	@Override
	public void scrollTo(int x, int y) {
		// With contentWidth 240 and width 200 the limit is 40: scrollTo(30) stays, scrollTo(50)
		// jumps back to 0, and scrollTo(-5) gives 0.
		int max = Math.max(0, contentWidth - getWidth());
		if (x > max) {
			x = 0;
		} else if (x < 0) {
			x = 0;
		}
		super.scrollTo(x, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Down is not intercepted, so children still get taps. A move past the slop intercepts
			// and starts the drag from that x.
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging || Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				// Moving the finger left raises the offset: lastX 150 and x 130 scroll by 20.
				scrollBy((int) (lastX - ev.getX()), 0);
				lastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				tapAt(ev.getX(), ev.getY());
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	// 轻点：找到手指下的子项并回调点击
	private void tapAt(float x, float y) {
		// Adds the scroll offset so the tap is compared with child bounds in content coordinates:
		// scrollX 40 and a tap at 30 test 70. A tap on padding hits no child.
		int cx = (int) x + getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (cx >= child.getLeft() && cx < child.getRight()) {
				playSoundEffect(android.view.SoundEffectConstants.CLICK);
				// Children were added in adapter order, so i is the adapter position.
				performItemClick(child, i, adapter.getItemId(i));
				return;
			}
		}
	}
}
