/*
 * Holds one customer record: the owning dealer or guide id, the customer id, name, mobile, note,
 * invite code and guide cash amount. The no-argument constructor leaves both ids null but starts
 * every string at empty and the amount at zero. The full constructor assigns its arguments as
 * given, so a null passed in replaces those defaults.
 */
package com.qualator.po;

import java.math.BigDecimal;

public class Customer {

	// 所属经销商ID(导购)
	private Integer EmployeeID;
	// 客户ID
	private Integer CustomerID;
	// 客户姓名
	private String EmployeeName = "";
	// 手机号
	private String Mobile = "";
	// 说明
	private String Demo = "";
	//邀请码
	private String Rcode = "";
	//导购现金
	private BigDecimal Price = new BigDecimal("0");


	public Customer() {
		super();
	}

	public Customer(Integer employeeID, Integer customerID, String employeeName, String mobile, String demo,String rcode,BigDecimal price) {
		super();
		EmployeeID = employeeID;
		CustomerID = customerID;
		EmployeeName = employeeName;
		Mobile = mobile;
		Demo = demo;
		Rcode = rcode;
		Price = price;
	}

	public Integer getEmployeeID() {
		return EmployeeID;
	}

	public void setEmployeeID(Integer employeeID) {
		EmployeeID = employeeID;
	}

	public Integer getCustomerID() {
		return CustomerID;
	}

	public void setCustomerID(Integer customerID) {
		CustomerID = customerID;
	}

	public String getEmployeeName() {
		return EmployeeName;
	}

	public void setEmployeeName(String employeeName) {
		EmployeeName = employeeName;
	}

	public String getMobile() {
		return Mobile;
	}

	public String getDemo() {
		return Demo;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public void setDemo(String demo) {
		Demo = demo;
	}

	public String getRcode() {
		return Rcode;
	}

	public void setRcode(String rcode) {
		Rcode = rcode;
	}

	public BigDecimal getPrice() {
		return Price;
	}

	public void setPrice(BigDecimal price) {
		Price = price;
	}
}
