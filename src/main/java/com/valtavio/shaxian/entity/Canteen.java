/*
 * Serializable record for one canteen: id, name, phone, address, URL, picture path and a mioashu
 * string, each with a plain getter and setter.
 */
package com.valtavio.shaxian.entity;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * renaming a field stops older serialized copies from being read.
 */
@SuppressWarnings("serial")
public class Canteen extends ValueObject {

	/**
	 * 餐厅ID
	 */
	private Integer canteenId;
	/**
	 * 餐厅名称
	 */
	private String canteenName;
	
	private String mioashu;
	/**
	 * 电话
	 */
	private String Phone;
	
	private String Address;
	
	private String URL;
	
	private String PicPath;

	public String getMioashu() {
		return mioashu;
	}

	public void setMioashu(String mioashu) {
		this.mioashu = mioashu;
	}

	public String getPhone() {
		return Phone;
	}

	/**
	 * Upper-case fields are assigned without this because the parameter name differs in case.
	 */
	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getPicPath() {
		return PicPath;
	}

	public void setPicPath(String picPath) {
		PicPath = picPath;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public Integer getCanteenId() {
		return canteenId;
	}

	public void setCanteenId(Integer canteenId) {
		this.canteenId = canteenId;
	}

	public String getCanteenName() {
		return canteenName;
	}

	public void setCanteenName(String canteenName) {
		this.canteenName = canteenName;
	}

	
}
