// Stand-in for the GeTui push-server SDK's InnerMessage: one numbered message of a batch, as it is
// serialized into the batch body.
package com.gexin.rp.sdk.http;

import com.gexin.rp.sdk.base.impl.SingleMessage;
import com.gexin.rp.sdk.base.impl.Target;

import java.io.Serializable;

public class InnerMessage implements Serializable {

	private final int seqId;
	private final SingleMessage message;
	private final Target target;
	private final String appKey;

	public InnerMessage(int seqId, SingleMessage message, Target target, String appKey) {
		this.seqId = seqId;
		this.message = message;
		this.target = target;
		this.appKey = appKey;
	}

	public Target getTarget() {
		return target;
	}
}
