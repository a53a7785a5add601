/*
 * Read and write helpers over one private preferences file named config, where keys such as
 * customerId, dealerId and is_first are stored.
 */
package com.qualator.yb;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置，全部保存在同一个 SharedPreferences 文件中
 */
public class SharedPreferencesUtils {

	private static final String NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key, int defValue) {
		return getSp(context).getInt(key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		// commit writes synchronously, so the value is stored before the call returns; its boolean
		// result is ignored.
		getSp(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}
}
