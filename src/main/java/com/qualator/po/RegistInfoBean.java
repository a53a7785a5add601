/*
 * Gson target whose data field holds the RegistInfo parsed from the reply.
 */
package com.qualator.po;

/**
 * doregister.aspx?sub=1 的返回：{"errcode":0,"data":{...}}
 */
public class RegistInfoBean {
	private RegistInfo data;

	public RegistInfo getData() {
		return data;
	}
}
