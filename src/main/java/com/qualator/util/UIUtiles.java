/*
 * Static UI helpers built on the application object from MyApplication. They convert between dp
 * and pixels, read resources, inflate views, show toasts and read the installed version.
 * runOnUiThread compares the current thread id with MyApplication.MainThreadId: on that thread it
 * runs the task at once, otherwise it posts the task to the application handler. The toast helpers
 * choose between showing at once and going through runOnUiThread.
 */
package com.qualator.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.qualator.base.MyApplication;

/**
 * UI相关的工具类
 *
 */
public class UIUtiles {
    /**
     * Single toast reused by showToast(int), so rapid calls update one message instead of stacking
     * new ones.
     */
    private static Toast mToast;

    public static int dip2px(int dip) {
        final float scale = getResource().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dip at density 1.5 gives
        // 15.5, which truncates to 15.
        return (int) (dip * scale + 0.5f);
    }

    public static Resources getResource() {
        return getContext().getResources();
    }

    public static Context getContext() {
        return MyApplication.getApplication();
    }

    public static void showToast(int id) {
        // Once a toast has been created, later calls only swap its text and show it again, from
        // whichever thread calls.
        if (mToast != null) {
            mToast.setText(id);
            mToast.show();
        } else {
            final String mStr = Thread.currentThread().getName();
            // A thread named main counts as the UI thread; otherwise creation goes through
            // runOnUiThread.
            if ("main".equals(mStr)) {
                mToast = Toast.makeText(MyApplication.getApplication(), id,
                        Toast.LENGTH_SHORT);
                mToast.show();
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mToast = Toast.makeText(MyApplication.getApplication(),
                                id, Toast.LENGTH_SHORT);
                        mToast.show();
                    }

                });
            }
        }
    }

    public static void showToast(final String str) {
        final String mStr = Thread.currentThread().getName();
        // Unlike the resource-id version, this makes a new toast on every call and does not touch
        // mToast.
        if ("main".equals(mStr)) {

            Toast.makeText(MyApplication.getApplication(), str,
                    Toast.LENGTH_SHORT).show();

        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast
                            .makeText(MyApplication.getApplication(), str,
                                    Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    public static int px2dip(int px) {
        final float scale = getResource().getDisplayMetrics().density;
        // Rounds the same way as dip2px: 15 px at density 1.5 gives 10.5, which truncates to 10.
        return (int) (px / scale + 0.5f);
    }

    public static String[] getStringArray(int id) {
        return getResource().getStringArray(id);
    }

    public static View createView(int resourceId) {

        // The view is inflated with no parent, so layout params from the root element are not
        // applied until it is added somewhere.
        return View.inflate(UIUtiles.getContext(), resourceId, null);

    }

    public static void runOnUiThread(Runnable r) {

        if (android.os.Process.myTid() == MyApplication.MainThreadId) {
            r.run();
        } else {
            Handler handler = MyApplication.getHandler();
            handler.post(r);
        }
    }

    public static String getString(int textId) {
        return getResource().getString(textId);
    }

    /**
     * Turns any object into trimmed text: null, blanks and the literal word null all come back as
     * an empty string, and " abc " becomes "abc".
     */
    public static String null2String(Object str) {
        String rs = "";
        if (str != null) {
            rs = str.toString().trim();
        }
        if ("null".equals(rs))
            rs = "";
        return rs;
    }

    /**
     * 获取VersionCode
     */
    public static float getVerCode(Context context) {
        // Stays 0 when the package lookup throws NameNotFoundException, so callers get 0 rather
        // than an exception.
        float verCode = 0;
        try {
            verCode = context.getPackageManager().getPackageInfo(
                    "com.qualator.yb", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("eManager", e.getMessage());
        }
        return verCode;
    }

    /**
     * 获取VersionName
     */
    public static String getVerName(Context context) {
        // Stays empty when the package is not found, which callers see as an empty version name.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    "com.qualator.yb", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("eManager", e.getMessage());
        }
        return verName;
    }

}
