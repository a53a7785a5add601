/*
 * Registration details that Gson fills from the reply's data object. Field names, capitals
 * included, must match the JSON keys exactly, and there are no setters, so only Gson fills these
 * fields.
 */
package com.qualator.po;

/**
 * 车行的注册信息
 */
public class RegistInfo {
	// 车行名
	private String ShopName;
	// 联系人
	private String UserName;
	// 手机号
	private String Mobile;
	// 所属经销商
	private String DealerName;
	private int DealerId;
	// 详细地址
	private String DetailAddr;
	// 省、市、区的编号
	private String Sheng;
	private String City;
	private String County;

	public String getShopName() {
		return ShopName;
	}

	public String getUserName() {
		return UserName;
	}

	public String getMobile() {
		return Mobile;
	}

	public String getDealerName() {
		return DealerName;
	}

	public int getDealerId() {
		return DealerId;
	}

	public String getDetailAddr() {
		return DetailAddr;
	}

	public String getSheng() {
		return Sheng;
	}

	public String getCity() {
		return City;
	}

	public String getCounty() {
		return County;
	}
}
