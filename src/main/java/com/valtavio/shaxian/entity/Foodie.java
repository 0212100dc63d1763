/*
 * Serializable record of one posted task and the user behind it: task id, type, message, address,
 * end time and sign-up count, alongside the poster's name, sex, picture, height, birthday, grade
 * and phone. Every instance field is a bare value with a plain getter and setter, and the dates
 * and times are unparsed strings.
 */
package com.valtavio.shaxian.entity;

/**
 * 吃客实体类
 */
public class Foodie extends  ValueObject {


	/**
	 * An explicit serialVersionUID stops Java from computing one from the fields, so compatible
	 * field changes can still read old serialized copies.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 任务ID
	 */
	private int TreatId;

	/**
	 * 地点
	 */
	private String Address;
	/**
	 * 内容
	 */
	private String TreatMessage;
	/**
	 * 上架的吃客ID
	 */
	private int GuestID;
	
	/**
	 * 评论
	 */
	private String ReleaseInfo;
	/**
	 * 截止时间
	 */
	private String EndTime;
	/**
	 * 对象类型
	 */
	private int ObjecType;
	


	/**
	 * 任务类型
	 */
	private int TreatType;
	/**
	 * 头像地址
	 */
	private String HeaderPicPath;
    /**
     * 性别
     */
	private String Sex;
	/**
	 * 名字
	 */
	private String Name;
	
	/**
	 * Height is a String, so no unit or range is enforced here.
	 */
	private String Height;

	/**
	 * 已报名人数
	 */
	private int NowNum;
	
	private String TreatCommentMessage;
	
	private String  EntranceTime;
	
	private String  Birthday;
	/**
	 * 吃客等级ID
	 */
	private int GradeID;
	/**
	 * 电话
	 */
	private String Phone;
	
	
	public String getHeight() {
		return Height;
	}

	public void setHeight(String height) {
		Height = height;
	}

	/**
	 * int fields such as TreatId, GuestID and NowNum read 0 when never set, which looks the same
	 * as a real 0.
	 */
	public int getTreatId() {
		return TreatId;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getEntranceTime() {
		return EntranceTime;
	}

	public void setEntranceTime(String entranceTime) {
		EntranceTime = entranceTime;
	}

	

	public void setTreatId(int treatId) {
		TreatId = treatId;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getTreatMessage() {
		return TreatMessage;
	}

	public void setTreatMessage(String treatMessage) {
		TreatMessage = treatMessage;
	}

	public int getGuestID() {
		return GuestID;
	}

	public void setGuestID(int guestID) {
		GuestID = guestID;
	}

	public String getReleaseInfo() {
		return ReleaseInfo;
	}

	public void setReleaseInfo(String releaseInfo) {
		ReleaseInfo = releaseInfo;
	}

	public String getEndTime() {
		return EndTime;
	}

	/**
	 * The parameter shares the field's name, so this. is required; without it the assignment would
	 * only overwrite the parameter.
	 */
	public void setEndTime(String EndTime) {
		this.EndTime = EndTime;
	}

	public int getObjecType() {
		return ObjecType;
	}

	public void setObjecType(int objecType) {
		ObjecType = objecType;
	}

	public int getTreatType() {
		return TreatType;
	}

	public void setTreatType(int treatType) {
		TreatType = treatType;
	}

	public String getHeaderPicPath() {
		return HeaderPicPath;
	}

	public void setHeaderPicPath(String headerPicPath) {
		HeaderPicPath = headerPicPath;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * NowNum is only stored; nothing here bounds it or keeps it in step with the people who signed
	 * up.
	 */
	public int getNowNum() {
		return NowNum;
	}

	public void setNowNum(int nowNum) {
		NowNum = nowNum;
	}

	public String getTreatCommentMessage() {
		return TreatCommentMessage;
	}

	public void setTreatCommentMessage(String treatCommentMessage) {
		TreatCommentMessage = treatCommentMessage;
	}

	public int getGradeID() {
		return GradeID;
	}

	public void setGradeID(int gradeID) {
		GradeID = gradeID;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}
	
	
	
	
}
