/*
 * Holds one item's image URL, name, shangpinJifenzhi and shangpinDuihuanliang values as strings
 * through plain getter and setter pairs, with no parsing or checks.
 */
package com.bradenia.jiting.jwzt.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, changing the fields changes the derived id and breaks reading
 * previously serialized instances.
 */
public class ShangpinBean implements Serializable {

	private String shangpinImgUrl;
	private String shangpinName;
	private String shangpinJifenzhi;
	private String shangpinDuihuanliang;
	
	
	public String getShangpinImgUrl() {
		return shangpinImgUrl;
	}

	public void setShangpinImgUrl(String shangpinImgUrl) {
		this.shangpinImgUrl = shangpinImgUrl;
	}

	public String getShangpinName() {
		return shangpinName;
	}
	
	public void setShangpinName(String shangpinName) {
		this.shangpinName = shangpinName;
	}
	
	public String getShangpinJifenzhi() {
		return shangpinJifenzhi;
	}
	
	public void setShangpinJifenzhi(String shangpinJifenzhi) {
		this.shangpinJifenzhi = shangpinJifenzhi;
	}
	
	public String getShangpinDuihuanliang() {
		return shangpinDuihuanliang;
	}
	
	public void setShangpinDuihuanliang(String shangpinDuihuanliang) {
		this.shangpinDuihuanliang = shangpinDuihuanliang;
	}
	
	
}
