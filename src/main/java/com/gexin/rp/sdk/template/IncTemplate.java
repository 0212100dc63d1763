/*
 * Transmission push whose action graph starts another app identified by incAppId, with
 * transmissionType deciding whether that app autostarts.
 */
package com.gexin.rp.sdk.template;

import com.gexin.rp.sdk.base.em.PushType;
import com.gexin.rp.sdk.dto.GtReq.ActionChain;
import com.gexin.rp.sdk.dto.GtReq.ActionChain.Type;
import com.gexin.rp.sdk.dto.GtReq.AppStartUp;

import java.util.ArrayList;
import java.util.List;

public class IncTemplate extends AbstractTemplate {
	private String transmissionContent;
	private int transmissionType;
	private String incAppId = "";// 增量包的appId

	protected List<ActionChain> getActionChain() {
		List<ActionChain> actionChains = new ArrayList<ActionChain>();

		// The graph runs from 1 to 10030 to 100; node 10030 sends both its next and its failed
		// action to end node 100.
		ActionChain actionChain1 = ActionChain.newBuilder().setActionId(1).setType(Type.Goto).setNext(10030).build();

		AppStartUp startuparg = AppStartUp.newBuilder().setAndroid("").setSymbia("").setIos("").build();

		// Autostart is true only when transmissionType is exactly 1, so any other value, including
		// the default 0, gives false; the startup ids are all empty strings.
		ActionChain actionChain2 = ActionChain.newBuilder().setActionId(10030).setType(Type.startapp).setAppid(
				incAppId).setAutostart(transmissionType == 1).setAppstartupid(startuparg).setFailedAction(100)
				.setNext(100).build(); // actionchian2

		ActionChain actionChain3 = ActionChain.newBuilder().setActionId(100).setType(Type.eoa).build(); // actionchian3

		actionChains.add(actionChain1);
		actionChains.add(actionChain2);
		actionChains.add(actionChain3);

		return actionChains;
	}

	public String getTransmissionContent() {
		return transmissionContent;
	}

	public String getPushType() {
		return PushType.TransmissionMsg.toString();
	}

	public void setTransmissionType(int transmissionType) {
		this.transmissionType = transmissionType;
	}

	public void setTransmissionContent(String transmissionContent) {
		this.transmissionContent = transmissionContent;
	}

	public void setIncAppId(String incAppId) {
		this.incAppId = incAppId;
	}
}
