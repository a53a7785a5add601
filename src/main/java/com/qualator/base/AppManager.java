/*
 * Singleton entry point for quitting: AppExit ignores its context and delegates to
 * MyApplication.AppExit, which finishes the registered activities.
 */
package com.qualator.base;

import android.content.Context;

/**
 * 应用的退出管理
 */
public class AppManager {

	private static AppManager instance = new AppManager();

	public static AppManager getAppManager() {
		return instance;
	}

	public void AppExit(Context context) {
		MyApplication.getApplication().AppExit();
	}
}
