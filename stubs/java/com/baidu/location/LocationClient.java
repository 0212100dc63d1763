// Stand-in for the Baidu location SDK's LocationClient: a device with no fix here; it never reports
// a location.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
	}

	public void start() {
	}

	public void stop() {
	}
}
