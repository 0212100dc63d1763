// Stand-in for the GeTui push-server SDK's PushResult: holds the server's answer as a map.
package com.gexin.rp.sdk.base.impl;

import com.gexin.rp.sdk.base.IPushResult;

import java.util.Map;

public class PushResult implements IPushResult {

	private Map<String, Object> response;

	public void setResponse(Map<String, Object> response) {
		this.response = response;
	}

	public Map<String, Object> getResponse() {
		return response;
	}
}
