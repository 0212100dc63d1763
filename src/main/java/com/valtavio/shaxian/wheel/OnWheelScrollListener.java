/*
 * Callback told when a WheelView's scrolling starts and when it finishes.
 */
package com.valtavio.shaxian.wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
