/*
 * Gson target for the update check reply; the version object sits under data.
 */
package com.qualator.po;

/**
 * CheckUpdate.aspx 的返回：{"errcode":0,"data":{...}}
 */
public class AppVersionBean {
	private AppVersion data;

	public AppVersion getData() {
		return data;
	}
}
