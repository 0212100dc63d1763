// Stand-in for the GeTui push-server SDK's GtReq (protobuf messages), written by hand with only the
// messages and fields the templates use. As in protobuf, builder setters refuse null
// (NullPointerException), unset strings read "", lists are read-only once built, and a builder
// builds one message.
package com.gexin.rp.sdk.dto;

import static java.util.Objects.requireNonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GtReq {

	private GtReq() {
	}

	/**
	 * These classes keep Object's identity equals and hashCode, unlike protobuf messages, which
	 * compare field by field.
	 */
	public static final class Transparent implements Serializable {
		private String id = "", messageId = "", taskId = "", action = "", appId = "", appKey = "";
		private List<ActionChain> actionChain = new ArrayList<ActionChain>();
		private PushInfo pushInfo;
		private List<String> condition = new ArrayList<String>();

		public static Builder newBuilder() { return new Builder(); }

		public String getAction() { return action; }
		public List<ActionChain> getActionChainList() { return actionChain; }
		/**
		 * An unset pushInfo reads null in this stub, whereas a protobuf getter for an unset
		 * message field returns that type's default instance.
		 */
		public PushInfo getPushInfo() { return pushInfo; }
		public String getAppId() { return appId; }
		public String getAppKey() { return appKey; }
		public List<String> getConditionList() { return condition; }

		public static final class Builder {
			private Transparent m = new Transparent();

			public Builder setId(String v) { m.id = requireNonNull(v); return this; }
			public Builder setMessageId(String v) { m.messageId = requireNonNull(v); return this; }
			public Builder setTaskId(String v) { m.taskId = requireNonNull(v); return this; }
			public Builder setAction(String v) { m.action = requireNonNull(v); return this; }
			public Builder addAllActionChain(Iterable<? extends ActionChain> values) {
				for (ActionChain v : values)
					m.actionChain.add(requireNonNull(v));
				return this;
			}
			public Builder setPushInfo(PushInfo v) { m.pushInfo = requireNonNull(v); return this; }
			public Builder setAppId(String v) { m.appId = requireNonNull(v); return this; }
			public Builder setAppKey(String v) { m.appKey = requireNonNull(v); return this; }
			public Builder addCondition(String v) { m.condition.add(requireNonNull(v)); return this; }

			public Transparent build() {
				Transparent r = m;
				m = null;
				r.actionChain = Collections.unmodifiableList(r.actionChain);
				r.condition = Collections.unmodifiableList(r.condition);
				return r;
			}
		}
	}

	public static final class PushInfo implements Serializable {
		private String actionKey = "", badge = "", message = "", sound = "", actionLocKey = "", payload = "",
				locKey = "", locArgs = "", launchImage = "";
		private int contentAvailable;

		public static Builder newBuilder() { return new Builder(); }

		public String getBadge() { return badge; }
		public String getMessage() { return message; }

		public static final class Builder {
			private PushInfo m = new PushInfo();

			public Builder setActionKey(String v) { m.actionKey = requireNonNull(v); return this; }
			public Builder setBadge(String v) { m.badge = requireNonNull(v); return this; }
			public Builder setMessage(String v) { m.message = requireNonNull(v); return this; }
			public Builder setSound(String v) { m.sound = requireNonNull(v); return this; }
			public Builder setActionLocKey(String v) { m.actionLocKey = requireNonNull(v); return this; }
			public Builder setPayload(String v) { m.payload = requireNonNull(v); return this; }
			public Builder setLocKey(String v) { m.locKey = requireNonNull(v); return this; }
			public Builder setLocArgs(String v) { m.locArgs = requireNonNull(v); return this; }
			public Builder setLaunchImage(String v) { m.launchImage = requireNonNull(v); return this; }
			public Builder setContentAvailable(int v) { m.contentAvailable = v; return this; }

			public PushInfo build() {
				PushInfo r = m;
				m = null;
				return r;
			}
		}
	}

	public static final class ActionChain implements Serializable {
		public enum Type {
			Goto, notification, startweb, startapp, popup, appdownload, eoa
		}

		private int actionId, next, failedAction;
		private Type type = Type.Goto;
		private String appid = "", title = "", text = "", logo = "", logoURL = "", url = "", img = "", name = "";
		private boolean autostart, ring, clearable, buzz, autoInstall;
		private AppStartUp appstartupid;
		private List<Button> buttons = new ArrayList<Button>();

		public static Builder newBuilder() { return new Builder(); }

		public int getActionId() { return actionId; }
		public Type getType() { return type; }
		public int getNext() { return next; }
		public int getFailedAction() { return failedAction; }
		public String getAppid() { return appid; }
		public boolean getAutostart() { return autostart; }
		/**
		 * An unset appstartupid gives null here; protobuf would return a default AppStartUp
		 * instance.
		 */
		public AppStartUp getAppstartupid() { return appstartupid; }
		public String getTitle() { return title; }
		public String getText() { return text; }
		public String getLogo() { return logo; }
		public String getLogoURL() { return logoURL; }
		public boolean getRing() { return ring; }
		public boolean getClearable() { return clearable; }
		public boolean getBuzz() { return buzz; }
		public String getUrl() { return url; }
		public String getImg() { return img; }
		public List<Button> getButtonsList() { return buttons; }
		public String getName() { return name; }
		public boolean getAutoInstall() { return autoInstall; }

		public static final class Builder {
			private ActionChain m = new ActionChain();

			public Builder setActionId(int v) { m.actionId = v; return this; }
			public Builder setType(Type v) { m.type = requireNonNull(v); return this; }
			public Builder setNext(int v) { m.next = v; return this; }
			public Builder setFailedAction(int v) { m.failedAction = v; return this; }
			public Builder setAppid(String v) { m.appid = requireNonNull(v); return this; }
			public Builder setAutostart(boolean v) { m.autostart = v; return this; }
			public Builder setAppstartupid(AppStartUp v) { m.appstartupid = requireNonNull(v); return this; }
			public Builder setTitle(String v) { m.title = requireNonNull(v); return this; }
			public Builder setText(String v) { m.text = requireNonNull(v); return this; }
			public Builder setLogo(String v) { m.logo = requireNonNull(v); return this; }
			public Builder setLogoURL(String v) { m.logoURL = requireNonNull(v); return this; }
			public Builder setRing(boolean v) { m.ring = v; return this; }
			public Builder setClearable(boolean v) { m.clearable = v; return this; }
			public Builder setBuzz(boolean v) { m.buzz = v; return this; }
			public Builder setUrl(String v) { m.url = requireNonNull(v); return this; }
			public Builder setImg(String v) { m.img = requireNonNull(v); return this; }
			public Builder addButtons(Button v) { m.buttons.add(requireNonNull(v)); return this; }
			public Builder setName(String v) { m.name = requireNonNull(v); return this; }
			public Builder setAutoInstall(boolean v) { m.autoInstall = v; return this; }

			public ActionChain build() {
				ActionChain r = m;
				m = null;
				r.buttons = Collections.unmodifiableList(r.buttons);
				return r;
			}
		}
	}

	public static final class AppStartUp implements Serializable {
		private String android = "", symbia = "", ios = "";

		public static Builder newBuilder() { return new Builder(); }

		public String getAndroid() { return android; }

		public static final class Builder {
			private AppStartUp m = new AppStartUp();

			public Builder setAndroid(String v) { m.android = requireNonNull(v); return this; }
			public Builder setSymbia(String v) { m.symbia = requireNonNull(v); return this; }
			public Builder setIos(String v) { m.ios = requireNonNull(v); return this; }

			public AppStartUp build() {
				AppStartUp r = m;
				m = null;
				return r;
			}
		}
	}

	public static final class Button implements Serializable {
		private String text = "";
		private int next;

		public static Builder newBuilder() { return new Builder(); }

		public String getText() { return text; }
		public int getNext() { return next; }

		public static final class Builder {
			private Button m = new Button();

			public Builder setText(String v) { m.text = requireNonNull(v); return this; }
			public Builder setNext(int v) { m.next = v; return this; }

			public Button build() {
				Button r = m;
				m = null;
				return r;
			}
		}
	}
}
