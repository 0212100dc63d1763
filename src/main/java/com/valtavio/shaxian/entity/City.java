/*
 * Value holder for a city's id and name, extending ValueObject; toString prints both fields as
 * "City [cityId=..., cityName=...]".
 */
package com.valtavio.shaxian.entity;

/**
 * 城市
 */
@SuppressWarnings("serial")
public class City extends ValueObject {

	private int cityId;

	private String cityName;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	@Override
	public String toString() {
		return "City [cityId=" + cityId + ", cityName=" + cityName + "]";
	}
}
