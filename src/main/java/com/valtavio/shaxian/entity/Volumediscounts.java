/*
 * Holds one discount-coupon record as plain fields with getters and setters, extending
 * ValueObject, with no logic or checks of its own. Each setter stores its argument as given, and
 * the fields are set and read independently of one another. Times come in two forms: AddTime is a
 * Date, while BeginTime, EndTime and Spendingtime are plain strings, so any parsing or formatting
 * of those is up to the caller.
 */
package com.valtavio.shaxian.entity;

import java.util.Date;

/**
 * 优惠券
 */
public class Volumediscounts extends ValueObject
{

	// 电话
	private String phone;

	/**
	 * Primitive int, so it reads 0 until setGetCount is called; the same holds for Total, ID,
	 * Price, UsedCount, Status and Type.
	 */
	private int GetCount;

	private String Name;

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public int getGetCount()
	{
		return GetCount;
	}

	public void setGetCount(int getCount)
	{
		GetCount = getCount;
	}

	public String getName()
	{
		return Name;
	}

	public void setName(String name)
	{
		Name = name;
	}

	private String textcoent;
	// 有效时间
	private String Spendingtime;
	private String Businessaddress;

	public String getTextcoent()
	{
		return textcoent;
	}

	public String getSpendingtime()
	{
		return Spendingtime;
	}

	public void setSpendingtime(String spendingtime)
	{
		Spendingtime = spendingtime;
	}

	public String getBusinessaddress()
	{
		return Businessaddress;
	}

	public void setBusinessaddress(String businessaddress)
	{
		Businessaddress = businessaddress;
	}

	public void setTextcoent(String textcoent)
	{
		this.textcoent = textcoent;
	}

	private String shanjiatupian;

	public String getShanjiatupian()
	{
		return shanjiatupian;
	}

	public void setShanjiatupian(String shanjiatupian)
	{
		this.shanjiatupian = shanjiatupian;
	}

	/**
	 * Boxed Boolean, so it is null until set; unboxing getIsNormal() into a boolean on an unset
	 * object throws a NullPointerException.
	 */
	private Boolean IsNormal;

	public Boolean getIsNormal()
	{
		return IsNormal;
	}

	public void setIsNormal(Boolean isNormal)
	{
		IsNormal = isNormal;
	}

	private String volumediscountsID;

	public String getVolumediscountsID()
	{
		return volumediscountsID;
	}

	public void setVolumediscountsID(String volumediscountsID)
	{
		this.volumediscountsID = volumediscountsID;
	}

	/**
	 * Integer rather than int, so an unset canteen reads as null, not 0, unlike the int fields
	 * below it.
	 */
	private Integer CanteenID;
	private String Title;
	private String PicPath;
	private int Total;
	private String Description;
	private int ID;
	private int Price;
	private int UsedCount;
	/**
	 * The setter stores the Date reference and the getter returns that same instance, so mutating
	 * the returned Date changes this object's state.
	 */
	private Date AddTime;
	/**
	 * Kept as raw strings; nothing here checks their format or that BeginTime precedes EndTime.
	 */
	private String BeginTime;
	private String EndTime;
	private int Status;
	private int Type;

	public Integer getCanteenID()
	{
		return CanteenID;
	}

	public void setCanteenID(Integer canteenID)
	{
		CanteenID = canteenID;
	}

	public String getTitle()
	{
		return Title;
	}

	public void setTitle(String title)
	{
		Title = title;
	}

	public String getPicPath()
	{
		return PicPath;
	}

	public void setPicPath(String picPath)
	{
		PicPath = picPath;
	}

	public int getTotal()
	{
		return Total;
	}

	public void setTotal(int total)
	{
		Total = total;
	}

	public String getDescription()
	{
		return Description;
	}

	public void setDescription(String description)
	{
		Description = description;
	}

	public int getID()
	{
		return ID;
	}

	public void setID(int iD)
	{
		ID = iD;
	}

	public int getPrice()
	{
		return Price;
	}

	public void setPrice(int price)
	{
		Price = price;
	}

	public int getUsedCount()
	{
		return UsedCount;
	}

	public void setUsedCount(int usedCount)
	{
		UsedCount = usedCount;
	}

	public Date getAddTime()
	{
		return AddTime;
	}

	public void setAddTime(Date addTime)
	{
		AddTime = addTime;
	}

	public String getBeginTime()
	{
		return BeginTime;
	}

	public void setBeginTime(String beginTime)
	{
		BeginTime = beginTime;
	}

	public String getEndTime()
	{
		return EndTime;
	}

	public void setEndTime(String endTime)
	{
		EndTime = endTime;
	}

	public int getStatus()
	{
		return Status;
	}

	public void setStatus(int status)
	{
		Status = status;
	}

	public int getType()
	{
		return Type;
	}

	public void setType(int type)
	{
		Type = type;
	};
}
