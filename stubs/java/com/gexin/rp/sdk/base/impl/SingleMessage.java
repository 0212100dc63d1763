// Stand-in for the GeTui push-server SDK's SingleMessage: a message for one target, carrying its
// template.
package com.gexin.rp.sdk.base.impl;

import com.gexin.rp.sdk.base.ITemplate;

import java.io.Serializable;

public class SingleMessage implements Serializable {

	private ITemplate data;

	public void setData(ITemplate data) {
		this.data = data;
	}
}
