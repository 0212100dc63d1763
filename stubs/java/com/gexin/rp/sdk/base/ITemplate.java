// Stand-in for the GeTui push-server SDK's ITemplate: a message template, sent inside a message
// (hence Serializable).
package com.gexin.rp.sdk.base;

import com.gexin.rp.sdk.dto.GtReq.PushInfo;
import com.gexin.rp.sdk.dto.GtReq.Transparent;

import java.io.Serializable;

public interface ITemplate extends Serializable {

	Transparent getTransparent();

	String getTransmissionContent();

	String getPushType();

	PushInfo getPushInfo();
}
