/*
 * Serializable menu item: id, name, owning canteen id, price, description, score, picture path and
 * a collection-time counter, each with plain accessors.
 */
package com.valtavio.shaxian.entity;

@SuppressWarnings("serial")
public class Dish extends ValueObject{
	/**
	 * 菜品ID
	 */
	private Integer dishId;
	/**
	 * 菜品名称
	 */
	private String dishName;
	/**
	 * 餐厅ID
	 */
	private Integer cateenId;
	/**
	 * 菜品价格
	 */
	private Double dishPrice;
	/**
	 * 菜品描述
	 */
	private String dishDesc;
	/**
	 * 菜品评分
	 */
	private Integer dishScore;
	/**
	 * 菜品图片路径
	 */
	private String dishPicPath;
	
	/**
	 * 菜品收藏时间
	 */
	private Integer dishCollectionTime = 0;
	
	public Integer getDishId() {
		return dishId;
	}
	public void setDishId(Integer dishId) {
		this.dishId = dishId;
	}
	public String getDishName() {
		return dishName;
	}
	public void setDishName(String dishName) {
		this.dishName = dishName;
	}
	/**
	 * Price is a nullable Double; unboxing an unset price to double throws NullPointerException.
	 */
	public Double getDishPrice() {
		return dishPrice;
	}
	public void setDishPrice(Double dishPrice) {
		this.dishPrice = dishPrice;
	}
	public String getDishPicPath() {
		return dishPicPath;
	}
	public void setDishPicPath(String dishPicPath) {
		this.dishPicPath = dishPicPath;
	}
	/**
	 * Unlike the other wrapper fields, dishCollectionTime starts at 0, so it is non-null unless
	 * the setter is given null.
	 */
	public Integer getDishCollectionTime() {
		return dishCollectionTime;
	}
	public void setDishCollectionTime(Integer dishCollectionTime) {
		this.dishCollectionTime = dishCollectionTime;
	}
	/**
	 * cateenId holds the owning canteen's id as a bare Integer, not a Canteen reference.
	 */
	public Integer getCateenId() {
		return cateenId;
	}
	public void setCateenId(Integer cateenId) {
		this.cateenId = cateenId;
	}
	public String getDishDesc() {
		return dishDesc;
	}
	public void setDishDesc(String dishDesc) {
		this.dishDesc = dishDesc;
	}
	public Integer getDishScore() {
		return dishScore;
	}
	public void setDishScore(Integer dishScore) {
		this.dishScore = dishScore;
	}
	
	
}
