/*
 * Push that shows a notification and then opens url, built as a fixed five-node chain from the
 * fields set beforehand. It keeps the base getTransmissionContent, which returns an empty string.
 */
package com.gexin.rp.sdk.template;

import com.gexin.rp.sdk.base.em.PushType;
import com.gexin.rp.sdk.dto.GtReq.ActionChain;
import com.gexin.rp.sdk.dto.GtReq.ActionChain.Type;

import java.util.ArrayList;
import java.util.List;

public class LinkTemplate extends AbstractTemplate {
	private String text;
	private String title;
	private String logo = "";
	private String logoUrl = "";
	private String url;

	/**
	 * Ring, vibrate and clearable default to true, so each stays on unless its setter turns it
	 * off.
	 */
	private boolean isRing = true;
	private boolean isVibrate = true;
	private boolean isClearable = true;

	protected List<ActionChain> getActionChain() {
		List<ActionChain> actionChains = new ArrayList<ActionChain>();

		// Nodes link by id: 1 goes to notification 10000, then through goto 10010 to startweb
		// 10030, which ends at eoa 100. Changing an id means changing every next that points to
		// it.
		ActionChain actionChain1 = ActionChain.newBuilder().setActionId(1).setType(Type.Goto).setNext(10000).build();

		ActionChain actionChain2 = ActionChain.newBuilder().setActionId(10000).setType(Type.notification).setTitle(title)
				.setText(text).setLogo(logo).setLogoURL(logoUrl).setRing(isRing).setClearable(isClearable).setBuzz(
						isVibrate).setNext(10010).build();

		ActionChain actionChain3 = ActionChain.newBuilder().setActionId(10010).setType(Type.Goto).setNext(10030)
				.build();

		ActionChain actionChain4 = ActionChain.newBuilder().setActionId(10030).setType(Type.startweb).setUrl(url).setNext(100).build();

		ActionChain actionChain5 = ActionChain.newBuilder().setActionId(100).setType(Type.eoa).build();

		actionChains.add(actionChain1);
		actionChains.add(actionChain2);
		actionChains.add(actionChain3);
		actionChains.add(actionChain4);
		actionChains.add(actionChain5);

		return actionChains;
	}

	public String getPushType() {
		return PushType.LinkMsg.toString();
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setIsRing(boolean isRing) {
		this.isRing = isRing;
	}

	public void setIsVibrate(boolean isVibrate) {
		this.isVibrate = isVibrate;
	}

	public void setIsClearable(boolean isClearable) {
		this.isClearable = isClearable;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
}
