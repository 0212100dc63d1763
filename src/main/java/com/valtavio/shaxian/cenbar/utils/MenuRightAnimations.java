/*
 * Slides each child of a menu group between its laid-out spot and a point offset right and down by
 * xOffset and yOffset, staggering the children one after another.
 */
package com.valtavio.shaxian.cenbar.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 右下角弹出菜单的按钮动画：展开时按钮从角落飞出，收起时飞回角落
 */
public class MenuRightAnimations {

	// 按钮与角落的距离（px）
	private static int xOffset = 0;
	private static int yOffset = 0;

	/**
	 * This must run before the animations; until then both offsets are 0 and the buttons do not
	 * move. At density 2, each offset is 160 px.
	 */
	public static void initOffset(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		xOffset = (int) (80 * density);
		yOffset = (int) (80 * density);
	}

	/** 展开：按钮显示并从角落移到原位 */
	public static void startAnimationsIn(ViewGroup viewgroup, int durationMillis) {
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			View child = viewgroup.getChildAt(i);
			child.setVisibility(View.VISIBLE);
			Animation anim = new TranslateAnimation(xOffset, 0, yOffset, 0);
			anim.setDuration(durationMillis);
			// Each child starts 50 ms after the previous one, so the fourth child (index 3) waits
			// 150 ms.
			anim.setStartOffset(i * 50L);
			child.startAnimation(anim);
		}
	}

	/** 收起：按钮移回角落后隐藏 */
	public static void startAnimationsOut(ViewGroup viewgroup, int durationMillis) {
		for (int i = 0; i < viewgroup.getChildCount(); i++) {
			final View child = viewgroup.getChildAt(i);
			Animation anim = new TranslateAnimation(0, xOffset, 0, yOffset);
			anim.setDuration(durationMillis);
			// The stagger runs in reverse, so the last child leaves first.
			anim.setStartOffset((viewgroup.getChildCount() - 1 - i) * 50L);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Hiding waits for the animation to end, so the button stays visible while it
					// moves.
					child.setVisibility(View.GONE);
				}
			});
			child.startAnimation(anim);
		}
	}
}
