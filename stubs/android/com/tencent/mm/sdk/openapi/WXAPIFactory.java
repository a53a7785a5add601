/*
 * Stand-in for the WeChat SDK's factory (served only under the renamed com.tencent.mm.opensdk).
 * There is no WeChat client here: registerApp keeps the app id, as WeChat would, and
 * getRegisteredAppId tells the last one registered.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	private static String registeredAppId;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				// Always true, whereas the SDK's registerApp can return false.
				return true;
			}
		};
	}

	public static String getRegisteredAppId() {
		return registeredAppId;
	}
}
