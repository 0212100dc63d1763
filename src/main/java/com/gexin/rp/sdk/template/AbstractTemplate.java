/*
 * Base push template that packages the app credentials, a time window and an iOS-style PushInfo
 * into a Transparent message built by getTransparent. Subclasses supply the action graph by
 * overriding getActionChain, and the push type and content by overriding the other getters; the
 * base versions return null or empty strings. Setters only store state, so getTransparent reflects
 * whatever was set before it is called. getPushInfo creates a default PushInfo on first use, and
 * the setPushInfo overloads replace it.
 */
package com.gexin.rp.sdk.template;

import com.gexin.rp.sdk.base.ITemplate;
import com.gexin.rp.sdk.base.uitls.ApnsUtils;
import com.gexin.rp.sdk.dto.GtReq.ActionChain;
import com.gexin.rp.sdk.dto.GtReq.PushInfo;
import com.gexin.rp.sdk.dto.GtReq.Transparent;

import java.text.SimpleDateFormat;
import java.util.List;

public class AbstractTemplate implements ITemplate {
	private String appId;
	private String appkey;
	private String duration;
	private PushInfo pushInfo;
	public Transparent getTransparent() {
		// Ids are left empty and the action chain comes from the subclass override. The condition
		// carries the window from setDuration, and reads "duration=null" if setDuration was never
		// called.
		Transparent ts = Transparent.newBuilder().setId("").setMessageId("").setTaskId("")
		.setAction("pushmessage").addAllActionChain(getActionChain()).setPushInfo(getPushInfo()).setAppId(appId)
		.setAppKey(appkey)
		.addCondition(getDurCondition())
		.build();
		return ts;
	}
	private String getDurCondition() {
		return "duration=" + duration;
	}
	public String getTransmissionContent() {
		return "";
	}
	public String getPushType() {
		return "";
	}
	protected List<ActionChain> getActionChain() {
		return null;
	}
	public PushInfo getPushInfo() {
		if (pushInfo == null) {
			// Created once on first use with badge "-1" and empty texts, then reused until a
			// setPushInfo overload replaces it.
			pushInfo = PushInfo.newBuilder().setActionKey("").setBadge("-1").setMessage("").setSound("").build();
		}
		return pushInfo;
	}
	@Deprecated
	public void setPushInfo(String actionKey, int badge, String message, String sound) {
		// Unlike the other overloads, this one runs no payload validation.
		pushInfo = PushInfo.newBuilder()
				.setActionKey(actionKey).setBadge(String.valueOf(badge))
				.setMessage(message).setSound(sound).build();
	}
	
	public void setPushInfo(String actionLocKey, int badge, String message, String sound,
			String payload, String locKey, String locArgs, String launchImage) throws Exception {
		PushInfo.Builder builder = PushInfo.newBuilder();
		builder.setActionLocKey(actionLocKey);
		builder.setBadge(String.valueOf(badge));
		builder.setMessage(message);
		// Null optional fields are left unset on the builder rather than passed through.
		if (sound != null) {
			builder.setSound(sound);
		}
		if (payload != null) {
			builder.setPayload(payload);
		}
		if (locKey != null) {
			builder.setLocKey(locKey);
		}
		if (locArgs != null) {
			builder.setLocArgs(locArgs);
		}
		if (launchImage != null) {
			builder.setLaunchImage(launchImage);
		}
		// validatePayload gets null for content-available here. When it fails, the length from
		// validatePayloadLength is reported, and pushInfo keeps its previous value because it is
		// only assigned after this check.
		boolean isValidate = ApnsUtils.validatePayload(locKey, locArgs, message, actionLocKey, launchImage,
				String.valueOf(badge), sound, payload, null);
		if (!isValidate) {
			int payloadLen = ApnsUtils.validatePayloadLength(locKey, locArgs, message, actionLocKey, launchImage,
					String.valueOf(badge), sound, payload, null);
			throw new Exception("PushInfo length over limit: " + payloadLen + ". Allowed: 256.");
		}
		pushInfo = builder.build();
	}
	
	public void setPushInfo(String actionLocKey, int badge, String message, String sound,
			String payload, String locKey, String locArgs, String launchImage, Integer contentAvailable) throws Exception {
		PushInfo.Builder builder = PushInfo.newBuilder();
		builder.setActionLocKey(actionLocKey);
		builder.setBadge(String.valueOf(badge));
		builder.setMessage(message);
		if (sound != null) {
			builder.setSound(sound);
		}
		if (payload != null) {
			builder.setPayload(payload);
		}
		if (locKey != null) {
			builder.setLocKey(locKey);
		}
		if (locArgs != null) {
			builder.setLocArgs(locArgs);
		}
		if (launchImage != null) {
			builder.setLaunchImage(launchImage);
		}
		// Same as the previous overload, except that a non-null contentAvailable is also set and
		// validated.
		if (contentAvailable != null) {
			builder.setContentAvailable(contentAvailable);
		}
		boolean isValidate = ApnsUtils.validatePayload(locKey, locArgs, message, actionLocKey, launchImage,
				String.valueOf(badge), sound, payload, contentAvailable);
		if (!isValidate) {
			int payloadLen = ApnsUtils.validatePayloadLength(locKey, locArgs, message, actionLocKey, launchImage,
					String.valueOf(badge), sound, payload, contentAvailable);
			throw new Exception("PushInfo length over limit: " + payloadLen + ". Allowed: 256.");
		}
		pushInfo = builder.build();
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
	public String getDuration() {
		return duration;
	}
	/**
	 * 设置推送时间控制
	 * @param begin 开始推送时间 e.g. 2015-04-23 20:00:00
	 * @param end 结束推送时间 e.g. 2015-04-30 20:00:00
	 * @throws Exception 
	 */
	public void setDuration(String begin, String end) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Parses in the JVM default time zone to epoch milliseconds; text SimpleDateFormat cannot
		// parse throws ParseException.
		long s = sdf.parse(begin).getTime();
		long e = sdf.parse(end).getTime();
		// Rejects instants at or before the epoch; an equal begin and end pass the next check.
		if (s <= 0 || e <= 0) throw new Exception("DateFormat: yyyy-MM-dd HH:mm:ss");
		if (s > e) {
			throw new Exception("startTime should be smaller than endTime");
		}
		// Stored as start-end milliseconds, e.g. begin 1000 and end 2000 give "1000-2000", which
		// is sent as "duration=1000-2000".
		this.duration = s + "-" + e;
	}
}
