// Stand-in for the JazzyViewPager library's JazzyViewPager: a support ViewPager that remembers the
// object shown at each position and turns its pages like the outside of a cube (CubeOut) while
// scrolling; Standard leaves them flat.
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, CubeOut
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private final Map<Integer, Object> mObjects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjects.put(position, obj);
	}

	/** The child page showing the object set for this position, or null. */
	public View findViewFromObject(int position) {
		Object obj = mObjects.get(position);
		if (obj == null || getAdapter() == null)
			return null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (getAdapter().isViewFromObject(child, obj))
				return child;
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (mEffect == TransitionEffect.CubeOut) {
			turn(findViewFromObject(position), -offset);
			turn(findViewFromObject(position + 1), 1 - offset);
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	// side: the page's place relative to the screen, -1 (gone left) .. 0 (shown) .. 1 (right)
	private void turn(View page, float side) {
		if (page == null)
			return;
		page.setPivotX(side < 0 ? page.getWidth() : 0);
		page.setPivotY(page.getHeight() * 0.5f);
		page.setRotationY(90 * side);
	}
}
