// Stand-in for the Umeng update SDK's UmengUpdateAgent: there is no update server, every call is a
// no-op.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}
}
