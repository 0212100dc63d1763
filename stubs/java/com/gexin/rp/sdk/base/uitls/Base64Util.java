// Stand-in for the GeTui push-server SDK's Base64Util: standard Base64 of bytes.
package com.gexin.rp.sdk.base.uitls;

import java.util.Base64;

public class Base64Util {

	public static String getBASE64(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}
}
