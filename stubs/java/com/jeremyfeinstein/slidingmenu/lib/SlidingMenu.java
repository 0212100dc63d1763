// Stand-in for the SlidingMenu library's SlidingMenu: a view holding the menu (behind view) at the
// left and the content above it. Showing the menu moves the content right by the menu width and
// reveals the menu beside it; there is no drag gesture, touch mode or fade.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class SlidingMenu extends ViewGroup {

	private View mMenu;
	private View mContent;
	private boolean mShowing;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadow;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(View v) {
		if (mMenu != null)
			removeView(mMenu);
		mMenu = v;
		v.setVisibility(mShowing ? VISIBLE : INVISIBLE);
		addView(v, 0);
	}

	public void setContent(View v) {
		if (mContent != null)
			removeView(mContent);
		mContent = v;
		addView(v);
	}

	public void showMenu() {
		mShowing = true;
		if (mMenu != null)
			mMenu.setVisibility(VISIBLE);
		requestLayout();
		invalidate();
	}

	public void showContent() {
		mShowing = false;
		if (mMenu != null)
			mMenu.setVisibility(INVISIBLE);
		requestLayout();
		invalidate();
	}

	public void toggle() {
		if (mShowing)
			showContent();
		else
			showMenu();
	}

	public boolean isMenuShowing() {
		return mShowing;
	}

	/** How much of the content stays visible while the menu is open. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setFadeDegree(float degree) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		int menuW = Math.max(0, w - mBehindOffset);
		int hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		if (mMenu != null)
			mMenu.measure(MeasureSpec.makeMeasureSpec(menuW, MeasureSpec.EXACTLY), hSpec);
		if (mContent != null)
			mContent.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int menuW = mMenu == null ? 0 : mMenu.getMeasuredWidth();
		if (mMenu != null)
			mMenu.layout(0, 0, menuW, b - t);
		if (mContent != null) {
			int x = mShowing ? menuW : 0;
			mContent.layout(x, 0, x + r - l, b - t);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShowing && mShadow != null && mContent != null) {
			int x = mContent.getLeft();
			mShadow.setBounds(x - mShadowWidth, 0, x, getHeight());
			mShadow.draw(canvas);
		}
	}
}
