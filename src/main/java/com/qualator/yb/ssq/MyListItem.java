/*
 * Mutable holder for one row's name, province id and code strings; each field starts as an empty
 * string, not null.
 */
package com.qualator.yb.ssq;

public class MyListItem {
	
	private String Name="";
	private String ProvinceId="";
	private String Code="";
	
	
	public String getName() {
		return Name;
	}


	public void setName(String name) {
		Name = name;
	}


	public String getProvinceId() {
		return ProvinceId;
	}


	public void setProvinceId(String provinceId) {
		ProvinceId = provinceId;
	}


	public String getCode() {
		return Code;
	}


	public void setCode(String code) {
		Code = code;
	}


	public MyListItem(){
		
	}
	

}
