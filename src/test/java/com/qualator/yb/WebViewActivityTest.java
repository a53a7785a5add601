/*
 * Opens WebViewActivity with each flag value and checks the page it loads, always with the saved
 * ids appended as cusId and did. It also checks which tab is checked and where the tabs, the home
 * tab and back lead.
 */
package com.qualator.yb;

import static com.qualator.yb.AppTestSupport.follow;
import static com.qualator.yb.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.qualator.util.HttpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Before
	public void setUp() {
		SharedPreferencesUtils.saveInt(RuntimeEnvironment.getApplication(), "customerId", 5);
		SharedPreferencesUtils.saveInt(RuntimeEnvironment.getApplication(), "dealerId", 3);
	}

	/**
	 * Takes the intent MainActivity starts for the shop tile and replaces only its flag, so every
	 * flag is tried with the intent the app itself builds.
	 */
	private static WebViewActivity open(String flag) {
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(R.id.shop).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity().putExtra("flag", flag);
		return launch(WebViewActivity.class, intent);
	}

	private static String page(WebViewActivity web) {
		// The URL of the latest loadUrl call, as recorded by the WebView's shadow.
		return shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
	}

	@Test
	public void eachFlagShowsItsPageAndTabsSwitchIt() {
		String[] flags = { "sc", "order", "server", "me", "customer", "price", "mymessage" };
		String[] pages = { HttpHelper.SHOP, HttpHelper.ORDER, HttpHelper.SERVERORDER, HttpHelper.Me,
				HttpHelper.MYCUSTOMER, HttpHelper.PRODUCTMANAGER, HttpHelper.MYMESSAGE };
		// Only the first four flags have a tab; the rest check just the page.
		int[] tabs = { R.id.sc_rb, R.id.dd_rb, R.id.fwd_rb, R.id.me_rb };
		for (int i = 0; i < flags.length; i++) {
			WebViewActivity web = open(flags[i]);
			assertEquals(pages[i] + "?cusId=5&did=3", page(web));
			if (i < tabs.length) {
				assertTrue(((RadioButton) web.findViewById(tabs[i])).isChecked());
			}
		}

		WebViewActivity web = open("sc");
		web.findViewById(R.id.dd_rb).performClick();
		// Runs the pending main-looper tasks so a load queued by the tab click has happened before
		// the URL is read.
		ShadowLooper.idleMainLooper();
		assertEquals(HttpHelper.ORDER + "?cusId=5&did=3", page(web));
		web.findViewById(R.id.sy_rb).performClick();
		follow(web, MainActivity.class);

		WebViewActivity back = open("me");
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		follow(back, MainActivity.class);
	}
}
