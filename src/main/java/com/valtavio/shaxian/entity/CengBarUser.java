/*
 * Serializable profile of one user: phone and password, nickname, sex, head picture, linked
 * Province, City, School and Canteen objects, and many free-form string fields, all reached
 * through plain getters and setters with no checks. Fields that differ from others only by case or
 * form, such as Phone beside phoneCode and CanteenName beside canteen, hold separate values, and
 * setting one never updates the other.
 */
package com.valtavio.shaxian.entity;

import java.util.Date;

/**
 * No serialVersionUID is declared, so the serialized form is tied to this exact field list.
 */
@SuppressWarnings("serial")
public class CengBarUser extends ValueObject {
	/**
	 * 主键
	 */
	private int id;

	/**
	 * 手机号
	 */
	private String phoneCode;

	/**
	 * 密码
	 */
	private String passwd;
	/**
	 * 上传时间
	 */
	private Date entranceTime;
	/**
	 * 上传位置信息省
	 */
	private Province province;

	/**
	 * 上传位置信息城市
	 */
	private City city;

	/**
	 * 学校
	 */
	private School school;

	/**
	 * 餐厅
	 */
	private Canteen canteen;

	/**
	 * 昵称
	 */
	private String nickName;

	/**
	 * 性别
	 */
	private String sex;

	/**
	 * 入口类型
	 */
	private Integer entranceType;

	/**
	 * 允许添加好友
	 */
	private Integer isAccessAddFriend;

	private String headPicPath;
	
	private String gtId;
	
	private String accessToken;

	private String Address;

	private String CanteenName;

	private String Memo;

	/**
	 * Primitive int, so an unset value reads as 0 rather than null.
	 */
	private int TopCanteenID;

	private String Phone;

	private String Birthday;

	private String zhuangye;

	private String xueli;

	private String chengshi;
	
	private String niangling;
	
	private String shengao;
	
	private String paswprdtype;//第三方账号类型
	
	private String an1;
	
	public String getAn1() {
		return an1;
	}

	public void setAn1(String an1) {
		this.an1 = an1;
	}

	public String getPaswprdtype() {
		return paswprdtype;
	}

	public void setPaswprdtype(String paswprdtype) {
		this.paswprdtype = paswprdtype;
	}

	public String getXueli() {
		return xueli;
	}

	public String getChengshi() {
		return chengshi;
	}

	public void setChengshi(String chengshi) {
		this.chengshi = chengshi;
	}

	public void setXueli(String xueli) {
		this.xueli = xueli;
	}

	public String getZhuangye() {
		return zhuangye;
	}

	public void setZhuangye(String zhuangye) {
		this.zhuangye = zhuangye;
	}

	public String getShengao() {
		return shengao;
	}

	public String getNiangling() {
		return niangling;
	}

	public void setNiangling(String niangling) {
		this.niangling = niangling;
	}

	public void setShengao(String shengao) {
		this.shengao = shengao;
	}

	public String getCanteenName() {
		return CanteenName;
	}

	public void setCanteenName(String canteenName) {
		CanteenName = canteenName;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public int getTopCanteenID() {
		return TopCanteenID;
	}

	public void setTopCanteenID(int topCanteenID) {
		TopCanteenID = topCanteenID;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	/**
	 * Birthday is kept as an unparsed String, unlike entranceTime, which is a Date.
	 */
	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	/**
	 * Leaves every field at its default: null for object and Integer fields, 0 for id and
	 * TopCanteenID.
	 */
	public CengBarUser() {
		super();
	}

	/**
	 * @param nickName
	 * @param headPicPath
	 */
	public CengBarUser(String nickName, String headPicPath) {
		// Sets only nickName and headPicPath; everything else stays null or 0 until its setter is
		// called.
		super();
		this.nickName = nickName;
		this.headPicPath = headPicPath;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Province getProvince() {
		return province;
	}

	public void setProvince(Province province) {
		this.province = province;
	}

	public String getPhoneCode() {
		return phoneCode;
	}

	public void setPhoneCode(String phoneCode) {
		this.phoneCode = phoneCode;
	}

	public String getPasswd() {
		return passwd;
	}

	/**
	 * Stores the value exactly as given; no hashing or validation happens in this class.
	 */
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public School getSchool() {
		return school;
	}

	public void setSchool(School school) {
		this.school = school;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public Canteen getCanteen() {
		return canteen;
	}

	public void setCanteen(Canteen canteen) {
		this.canteen = canteen;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * Integer, not int, so this returns null when never set, and unboxing that null into an int
	 * throws NullPointerException.
	 */
	public Integer getEntranceType() {
		return entranceType;
	}

	public void setEntranceType(Integer entranceType) {
		this.entranceType = entranceType;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * Also a nullable Integer; check for null before unboxing or compare with equals.
	 */
	public Integer getIsAccessAddFriend() {
		return isAccessAddFriend;
	}

	public void setIsAccessAddFriend(Integer isAccessAddFriend) {
		this.isAccessAddFriend = isAccessAddFriend;
	}

	/**
	 * Returns the same Date instance the setter stored, not a copy, so changing it changes this
	 * user.
	 */
	public Date getEntranceTime() {
		return entranceTime;
	}

	/**
	 * Keeps the caller's Date reference, so later changes to that object show through
	 * getEntranceTime.
	 */
	public void setEntranceTime(Date entranceTime) {
		this.entranceTime = entranceTime;
	}

	public String getHeadPicPath() {
		return headPicPath;
	}

	public void setHeadPicPath(String headPicPath) {
		this.headPicPath = headPicPath;
	}

	public String getGtId() {
		return gtId;
	}

	public void setGtId(String gtId) {
		this.gtId = gtId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

}
