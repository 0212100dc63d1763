/*
 * Three-stage push: a notification, then a popup with two buttons, where the first button leads to
 * an app download and the second ends the chain. getActionChain rebuilds the nodes from the
 * current field values on each call, so setters must run before getTransparent. getPushType is not
 * overridden, so the base empty string is used.
 */
package com.gexin.rp.sdk.template;

import com.gexin.rp.sdk.dto.GtReq.ActionChain;
import com.gexin.rp.sdk.dto.GtReq.ActionChain.Type;
import com.gexin.rp.sdk.dto.GtReq.AppStartUp;
import com.gexin.rp.sdk.dto.GtReq.Button;

import java.util.ArrayList;
import java.util.List;

public class NotyPopLoadTemplate extends AbstractTemplate {
	/**
	 * logoUrl goes only to notification node 10000.
	 */
	private String logoUrl = ""; // 通知栏图标url
	// 通知消息参数
	private String notyTitle;
	private String notyContent;
	private String notyIcon;
	/**
	 * Cleared, belled and vibration flags default to true and map to the clearable, ring and buzz
	 * fields of node 10000.
	 */
	private boolean isCleared = true;
	private boolean isBelled = true;
	private boolean isVibrationed = true;

	// 弹出框参数
	private String popTitle;
	private String popContent;
	private String popImage;
	private String popButton1;
	private String popButton2;

	// 下载框参数
	private String loadIcon = "";
	private String loadTitle = "";
	private String loadUrl;
	/**
	 * isAutoInstall and isActived default to false; isActived becomes the autostart flag of the
	 * download node.
	 */
	private boolean isAutoInstall = false;
	private boolean isActived = false;
	/**
	 * The three marks default to empty strings and are packed into the AppStartUp of the download
	 * node.
	 */
	private String androidMark = "";
	private String symbianMark = "";
	private String iphoneMark = "";

	protected List<ActionChain> getActionChain() {
		List<ActionChain> actionChains = new ArrayList<ActionChain>();

		// 1.第一个节点 goto节点
		ActionChain actionChain = ActionChain.newBuilder().setActionId(1).setType(Type.Goto).setNext(10000).build();

		// 2.消息通知
		ActionChain actionChain1 = ActionChain.newBuilder().setActionId(10000).setType(Type.notification).setTitle(
				notyTitle).setText(notyContent).setLogo(notyIcon).setLogoURL(logoUrl).setRing(isBelled).setClearable(
						isCleared).setBuzz(isVibrationed).setNext(10010) // 10010节点
				.build();

		ActionChain actionChain2 = ActionChain.newBuilder().setActionId(10001).setType(Type.notification).setTitle(
				notyTitle).setText(notyContent).setLogo(notyIcon).setRing(isBelled).setClearable(true).setBuzz(true)
				.setNext(10010) // 10010节点
				.build();

		// 3.goto节点
		ActionChain actionChain3 = ActionChain.newBuilder().setActionId(10010).setType(Type.Goto).setNext(10020).build();

		// 4.弹出框
		Button button1 = Button.newBuilder().setText(popButton1).setNext(10040).build();
		Button button2 = Button.newBuilder().setText(popButton2).setNext(100).build();

		ActionChain actionChain4 = ActionChain.newBuilder().setActionId(10020).setType(Type.popup).setTitle(popTitle)
				.setText(popContent).setImg(popImage).addButtons(button1).addButtons(button2).setNext(100)
				.build();

		// 5.下载框
		ActionChain actionChain5 = ActionChain.newBuilder().setActionId(10040).setType(Type.appdownload)
				.setName(loadTitle).setUrl(loadUrl).setLogo(loadIcon).setAutoInstall(isAutoInstall).setAutostart(
						isActived).setAppstartupid(
						AppStartUp.newBuilder().setAndroid(androidMark).setIos(iphoneMark).setSymbia(symbianMark).build())
				.setNext(100) // eoa节点
				.build();

		// 6.eoa节点
		ActionChain actionChain6 = ActionChain.newBuilder().setActionId(100).setType(Type.eoa).build();

		actionChains.add(actionChain);
		actionChains.add(actionChain1);
		actionChains.add(actionChain2);
		actionChains.add(actionChain3);
		actionChains.add(actionChain4);
		actionChains.add(actionChain5);
		actionChains.add(actionChain6);

		return actionChains;
	}

	// setter
	public void setNotyIcon(String notyIcon) {
		this.notyIcon = notyIcon;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setNotyTitle(String notyTitle) {
		this.notyTitle = notyTitle;
	}

	public void setNotyContent(String notyContent) {
		this.notyContent = notyContent;
	}

	/**
	 * Maps to the clearable flag of node 10000; node 10001 is always built clearable.
	 */
	public void setCleared(boolean isCleared) {
		this.isCleared = isCleared;
	}

	public void setBelled(boolean isBelled) {
		this.isBelled = isBelled;
	}

	public void setVibrationed(boolean isVibrationed) {
		this.isVibrationed = isVibrationed;
	}

	public void setPopTitle(String popTitle) {
		this.popTitle = popTitle;
	}

	public void setPopContent(String popContent) {
		this.popContent = popContent;
	}

	public void setPopImage(String popImage) {
		this.popImage = popImage;
	}

	public void setPopButton1(String popButton1) {
		this.popButton1 = popButton1;
	}

	public void setPopButton2(String popButton2) {
		this.popButton2 = popButton2;
	}

	public void setLoadIcon(String loadIcon) {
		this.loadIcon = loadIcon;
	}

	public void setLoadTitle(String loadTitle) {
		this.loadTitle = loadTitle;
	}

	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}

	/**
	 * Sets the autoInstall flag of download node 10040.
	 */
	public void setAutoInstall(boolean isAutoInstall) {
		this.isAutoInstall = isAutoInstall;
	}

	/**
	 * Sets the autostart flag of download node 10040, not of any notification node.
	 */
	public void setActived(boolean isActived) {
		this.isActived = isActived;
	}

	public void setAndroidMark(String androidMark) {
		this.androidMark = androidMark;
	}

	public void setSymbianMark(String symbianMark) {
		this.symbianMark = symbianMark;
	}

	public void setIphoneMark(String iphoneMark) {
		this.iphoneMark = iphoneMark;
	}
}
