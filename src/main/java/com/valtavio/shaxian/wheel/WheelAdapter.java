/*
 * Supplies a wheel's items as strings by index, with a count and a maximum length.
 */
package com.valtavio.shaxian.wheel;

public interface WheelAdapter {	
	int getItemsCount();
	
	String getItem(int index);
	
	int getMaximumLength();
}
