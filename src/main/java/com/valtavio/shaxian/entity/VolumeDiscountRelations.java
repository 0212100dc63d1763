/*
 * Serializable record tying a task to the people around it: the task id, master, party, accept and
 * get ids, status, add time, and reply and party text.
 */
package com.valtavio.shaxian.entity;

/**
 * 撒点实体类
 */
@SuppressWarnings("serial")
public class VolumeDiscountRelations extends ValueObject {

	/**
	 * ID
	 */
	private int ID;
	/**
	 * 撒点任务ID
	 */
	private int VolumeDiscountID;
	/**
	 * 申请吃客ID
	 */
	private int MasterID;
	/**
	 * 邀请人ID
	 */
	private int PartyIDs;
	/**
	 * 接受人ID
	 */
	private int AcceptIDs;
	/**
	 * 添加记录时间
	 * 
	 */
	private String AddTime;
	/**
	 * 任务状态
	 */
	private int Status;

	/**
	 * GetIDs, like PartyIDs and AcceptIDs, is a single int, so each holds one id.
	 */
	private int GetIDs;

	private String ReplayInfo;

	public String getReplayInfo() {
		return ReplayInfo;
	}

	public void setReplayInfo(String replayInfo) {
		ReplayInfo = replayInfo;
	}

	public String getPartyInfo() {
		return PartyInfo;
	}

	public void setPartyInfo(String partyInfo) {
		PartyInfo = partyInfo;
	}

	/**
	 * Declared after its accessors above; Java resolves fields regardless of declaration order.
	 */
	private String PartyInfo;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getVolumeDiscountID() {
		return VolumeDiscountID;
	}

	public void setVolumeDiscountID(int volumeDiscountID) {
		VolumeDiscountID = volumeDiscountID;
	}

	public int getMasterID() {
		return MasterID;
	}

	public void setMasterID(int masterID) {
		MasterID = masterID;
	}

	public int getPartyIDs() {
		return PartyIDs;
	}

	public void setPartyIDs(int partyIDs) {
		PartyIDs = partyIDs;
	}

	public int getAcceptIDs() {
		return AcceptIDs;
	}

	public void setAcceptIDs(int acceptIDs) {
		AcceptIDs = acceptIDs;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	/**
	 * Status is a plain int that reads 0 on a fresh object, and its values are not checked here.
	 */
	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getGetIDs() {
		return GetIDs;
	}

	public void setGetIDs(int getIDs) {
		GetIDs = getIDs;
	}
	

}
