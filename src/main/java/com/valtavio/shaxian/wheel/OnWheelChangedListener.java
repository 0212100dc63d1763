/*
 * Callback given a WheelView together with its old and new values on each change.
 */
package com.valtavio.shaxian.wheel;

public interface OnWheelChangedListener {
	
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
