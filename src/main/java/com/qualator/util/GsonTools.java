package com.qualator.util;

import com.google.gson.Gson;

/**
 * Thin wrapper that parses a JSON string into the given class, using a new Gson for each call.
 */
public class GsonTools {

	/**
	 * 把 json 字符串转换成对应的 bean，json 的键即字段名
	 */
	public static <T> T changeGsonToBean(String gsonString, Class<T> cls) {
		return new Gson().fromJson(gsonString, cls);
	}
}
