// Stand-in for the Baidu location SDK's BDLocation: one location fix. No fix is ever made here, so
// every getter answers an empty value.
package com.baidu.location;

public class BDLocation {

	public static final int TypeNetWorkLocation = 161;

	public String getTime() {
		return null;
	}

	public int getLocType() {
		return 0;
	}

	public double getLatitude() {
		return 0;
	}

	public double getLongitude() {
		return 0;
	}

	public float getRadius() {
		return 0;
	}

	public String getAddrStr() {
		return null;
	}

	public int getOperators() {
		return 0;
	}
}
