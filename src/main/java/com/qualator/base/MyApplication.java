/*
 * Holds process-wide state: onCreate stores the instance, a Handler on the main looper and the
 * main thread id in statics. It also keeps a list of activities for AppExit to finish, and a
 * download URL and flag that NotificationUpdateActivity reads.
 */
package com.qualator.base;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局 Application：保存主线程信息、打开的 Activity 以及版本更新的下载地址。
 */
public class MyApplication extends Application {

	/**
	 * Null until onCreate runs, so getApplication returns null before then.
	 */
	private static MyApplication application;
	private static Handler handler;
	public static int MainThreadId;

	private List<Activity> activityList = new ArrayList<Activity>();
	// 更新包的下载地址，以及是否需要下载
	private String downloadUrl;
	private boolean download;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		handler = new Handler(Looper.getMainLooper());
		// onCreate runs on the main thread, so this records that thread's id.
		MainThreadId = Process.myTid();
	}

	public static MyApplication getApplication() {
		return application;
	}

	public static Handler getHandler() {
		return handler;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭所有打开的 Activity
	public void AppExit() {
		// Only activities passed to addActivity are finished, and the list is emptied afterwards,
		// so a later AppExit starts from an empty list.
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	public MyApplication getMyApp() {
		return this;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}
}
