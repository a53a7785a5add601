/*
 * Checks that the openapi refresh broadcast makes the app register Constants.APP_ID. It sends the
 * broadcast, idles the main looper so the receiver runs, and then reads the registered id.
 */
package com.qualator.yb;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.qualator.util.Constants;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

	@Test
	public void broadcastRegistersTheAppWithWeChat() {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		ShadowLooper.idleMainLooper();
		assertEquals(Constants.APP_ID, WXAPIFactory.getRegisteredAppId());
	}
}
