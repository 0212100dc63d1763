/*
 * Value holder for a school's id and name, extending ValueObject. LoginActivity.toUser sets only
 * the id, so a school from login has a null name.
 */
package com.valtavio.shaxian.entity;

/**
 * 学校
 */
@SuppressWarnings("serial")
public class School extends ValueObject {

	private int schoolId;

	private String schoolName;

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	@Override
	public String toString() {
		return "School [schoolId=" + schoolId + ", schoolName=" + schoolName + "]";
	}
}
