/*
 * Value holder for a province's numeric id and its name, extending ValueObject; toString prints
 * both fields in the form "Province [provinceId=..., provinceName=...]".
 */
package com.valtavio.shaxian.entity;

/**
 * 省份
 */
@SuppressWarnings("serial")
public class Province extends ValueObject {

	private int provinceId;

	private String provinceName;

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	@Override
	public String toString() {
		return "Province [provinceId=" + provinceId + ", provinceName=" + provinceName + "]";
	}
}
