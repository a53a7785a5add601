package com.qualator.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Small checks: a character-class match for tag and alias strings, and whether the active network
 * is connected.
 */
public class ExampleUtil {

	// 校验 Tag 和 Alias：只能是数字、英文字母、中文和 _@!#$&*+=.|
	public static boolean isValidTagAndAlias(String s) {
		// At least one character is required, so an empty string fails.
		return s.matches("[\\u4E00-\\u9FA50-9a-zA-Z_@!#$&*+=.|]+");
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		return info != null && info.isConnected();
	}
}
