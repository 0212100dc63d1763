// Stand-in for the GeTui push-server SDK's IIGtPush: the push connection a batch signs in again
// through when the server answers sign_error.
package com.gexin.rp.sdk.base;

public interface IIGtPush {

	boolean connect();
}
