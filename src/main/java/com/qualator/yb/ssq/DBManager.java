package com.qualator.yb.ssq;

/**
 * 省市区数据库的管理（地区数据现由 getareas.aspx 提供）
 */
public class DBManager {
}
