/*
 * Broadcast receiver that, on any broadcast it receives, creates a WeChat API object and registers
 * this app under Constants.APP_ID.
 */
package com.qualator.yb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.qualator.util.Constants;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 微信接口
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(context,null);
        wxapi.registerApp(Constants.APP_ID);
    }

}
