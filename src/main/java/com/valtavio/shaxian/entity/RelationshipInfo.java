/*
 * Serializable friend-relationship record that pairs a from side and a to side, each with a guest
 * id, name, head picture path and GTID string, plus an id, status, add time and info text.
 */
package com.valtavio.shaxian.entity;

/**
 * 好友关系实体类
 */
@SuppressWarnings("serial")
public class RelationshipInfo extends ValueObject{
	/**
	 * 主键
	 */
	private int ID;
	/**
	 * The ID accessors sit before the remaining field declarations; Java allows class members in
	 * any order.
	 */
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	/**
	 * Lower-case unlike most other fields; the accessors still use the FromGuestID form.
	 */
	private int fromGuestID;
	private int ToGuestID;
	/**
	 * 验证状态
	 */
	private int status;
	
	/**
	 * Addtime is an unparsed String, so ordering by it depends on its text format.
	 */
	private String Addtime;
	private String Info;
	private String FromHeadPicPath;
	private String ToHeadPicPath;
	private String FromGuestName;
	private String ToGuestName;
	/**
	 * From and To fields are independent, so swapping sides means setting each pair separately.
	 */
	private String FromGTID;
	private String ToGTID;
	public int getFromGuestID() {
		return fromGuestID;
	}
	public void setFromGuestID(int fromGuestID) {
		this.fromGuestID = fromGuestID;
	}
	public int getToGuestID() {
		return ToGuestID;
	}
	public void setToGuestID(int toGuestID) {
		ToGuestID = toGuestID;
	}
	public String getAddtime() {
		return Addtime;
	}
	public void setAddtime(String addtime) {
		Addtime = addtime;
	}
	public String getInfo() {
		return Info;
	}
	public void setInfo(String info) {
		Info = info;
	}
	/**
	 * status is a plain int: a fresh record reports 0, and no check limits the values stored.
	 */
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getFromHeadPicPath() {
		return FromHeadPicPath;
	}
	public void setFromHeadPicPath(String fromHeadPicPath) {
		FromHeadPicPath = fromHeadPicPath;
	}
	public String getToHeadPicPath() {
		return ToHeadPicPath;
	}
	public void setToHeadPicPath(String toHeadPicPath) {
		ToHeadPicPath = toHeadPicPath;
	}
	public String getFromGuestName() {
		return FromGuestName;
	}
	public void setFromGuestName(String fromGuestName) {
		FromGuestName = fromGuestName;
	}
	public String getToGuestName() {
		return ToGuestName;
	}
	public void setToGuestName(String toGuestName) {
		ToGuestName = toGuestName;
	}
	public String getFromGTID() {
		return FromGTID;
	}
	public void setFromGTID(String fromGTID) {
		FromGTID = fromGTID;
	}
	public String getToGTID() {
		return ToGTID;
	}
	public void setToGTID(String toGTID) {
		ToGTID = toGTID;
	}
	

}
