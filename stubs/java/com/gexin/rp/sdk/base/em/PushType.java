// Stand-in for the GeTui push-server SDK's PushType: the kinds of push the templates name.
package com.gexin.rp.sdk.base.em;

public enum PushType {
	TransmissionMsg, LinkMsg
}
