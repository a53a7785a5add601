/*
 * Gson target for the area list reply; data holds one MyListItem per area.
 */
package com.qualator.yb.ssq;

import java.util.List;

/**
 * getareas.aspx 的返回：{"errcode":0,"data":[{"Name":..,"ProvinceId":..,"Code":..}]}
 */
public class SSQBean {
	private List<MyListItem> data;

	public List<MyListItem> getData() {
		return data;
	}
}
