/*
 * Holder for a title, image, text and time string; unlike the entity classes, it does not extend
 * ValueObject and is not Serializable.
 */
package com.valtavio.shaxian.entity;

public class InformationDataRes {
	private String ititle,iimage,itext,itime;

	public InformationDataRes(String ititle, String iimage, String itext,
			String itime) {
		super();
		this.ititle = ititle;
		this.iimage = iimage;
		this.itext = itext;
		this.itime = itime;
	}

	public String getItime() {
		return itime;
	}

	public void setItime(String itime) {
		this.itime = itime;
	}

	/**
	 * All four fields stay null.
	 */
	public InformationDataRes() {
		super();
	}

	/**
	 * Leaves itime null, so check getItime for null when this constructor was used.
	 */
	public InformationDataRes(String ititle, String iimage, String itext) {
		super();
		this.ititle = ititle;
		this.iimage = iimage;
		this.itext = itext;
	}

	public String getItitle() {
		return ititle;
	}

	public void setItitle(String ititle) {
		this.ititle = ititle;
	}

	public String getIimage() {
		return iimage;
	}

	public void setIimage(String iimage) {
		this.iimage = iimage;
	}

	public String getItext() {
		return itext;
	}

	public void setItext(String itext) {
		this.itext = itext;
	}
	
}
