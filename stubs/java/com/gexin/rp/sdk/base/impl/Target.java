// Stand-in for the GeTui push-server SDK's Target: the app and the client a message goes to.
package com.gexin.rp.sdk.base.impl;

import java.io.Serializable;

public class Target implements Serializable {

	private String appId;
	private String clientId;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
}
