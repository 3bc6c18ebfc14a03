/*
 * Describes one courier company: a numeric id, its name, a regular-expression string, two company
 * ids for different devices and a logo URL. The class only stores these values; it never compiles
 * or applies regularStr.
 */
package com.dralero.ctsm.bean;

public class ComRegex {
	
	private int id;
	private String comName;
	/**
	 * Held as plain text. Any caller that matches numbers against it has to compile it itself.
	 */
	private String regularStr;
	//快递公司id（对应一体机的）
	private String siteComId;
	//快递公司id（对应快递柜的）
	private String cabinetComId;
	private String logoUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getRegularStr() {
		return regularStr;
	}

	public void setRegularStr(String regularStr) {
		this.regularStr = regularStr;
	}

	public String getSiteComId() {
		return siteComId;
	}

	public void setSiteComId(String siteComId) {
		this.siteComId = siteComId;
	}

	public String getCabinetComId() {
		return cabinetComId;
	}

	public void setCabinetComId(String cabinetComId) {
		this.cabinetComId = cabinetComId;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
}
