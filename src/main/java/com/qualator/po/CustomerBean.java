/*
 * Gson target whose data field holds the Customer parsed from the reply.
 */
package com.qualator.po;

/**
 * customer/employeepage.aspx 的返回：{"errcode":0,"data":{...}}
 */
public class CustomerBean {
	private Customer data;

	public Customer getData() {
		return data;
	}
}
