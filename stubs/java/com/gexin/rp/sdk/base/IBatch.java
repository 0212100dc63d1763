// Stand-in for the GeTui push-server SDK's IBatch: a batch of single messages sent in one post.
package com.gexin.rp.sdk.base;

import com.gexin.rp.sdk.base.impl.SingleMessage;
import com.gexin.rp.sdk.base.impl.Target;

import java.io.IOException;

public interface IBatch {

	String getBatchId();

	String add(SingleMessage message, Target target) throws Exception;

	IPushResult submit() throws IOException;

	void setApiUrl(String apiUrl);
}
