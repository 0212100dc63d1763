// Stand-in for the GeTui push-server SDK's ApnsUtils: checks that the APNs payload built from the
// push info, {"aps":{"alert":…,"badge":…,"sound":…,"content-available":…},"payload":…}, stays
// within the 256 bytes (UTF-8) that APNs allows.
package com.gexin.rp.sdk.base.uitls;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApnsUtils {

	public static boolean validatePayload(String locKey, String locArgs, String message, String actionLocKey,
			String launchImage, String badge, String sound, String payload, Integer contentAvailable) {
		return validatePayloadLength(locKey, locArgs, message, actionLocKey, launchImage, badge, sound, payload,
				contentAvailable) <= 256;
	}

	/**
	 * The payload's length in UTF-8 bytes. The alert is the message text, or a dictionary (body,
	 * action-loc-key, loc-key, loc-args split at commas, launch-image) when a localized key or a
	 * launch image is given. Empty fields are left out.
	 */
	public static int validatePayloadLength(String locKey, String locArgs, String message, String actionLocKey,
			String launchImage, String badge, String sound, String payload, Integer contentAvailable) {
		Map<String, Object> aps = new LinkedHashMap<String, Object>();
		if (empty(locKey) && empty(actionLocKey) && empty(launchImage)) {
			if (message != null)
				aps.put("alert", message);
		} else {
			Map<String, Object> alert = new LinkedHashMap<String, Object>();
			put(alert, "body", message);
			put(alert, "action-loc-key", actionLocKey);
			put(alert, "loc-key", locKey);
			if (!empty(locArgs))
				alert.put("loc-args", Arrays.asList(locArgs.split(",")));
			put(alert, "launch-image", launchImage);
			aps.put("alert", alert);
		}
		if (!empty(badge))
			aps.put("badge", Integer.valueOf(badge));
		put(aps, "sound", sound);
		if (contentAvailable != null)
			aps.put("content-available", contentAvailable);
		Map<String, Object> root = new LinkedHashMap<String, Object>();
		root.put("aps", aps);
		put(root, "payload", payload);
		try {
			return new ObjectMapper().writeValueAsString(root).getBytes("UTF-8").length;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static void put(Map<String, Object> map, String key, String value) {
		if (!empty(value))
			map.put(key, value);
	}
}
