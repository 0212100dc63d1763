// Stand-in for the GeTui push-server SDK's IPushResult: the server's answer to a push.
package com.gexin.rp.sdk.base;

import java.util.Map;

public interface IPushResult {

	Map<String, Object> getResponse();
}
