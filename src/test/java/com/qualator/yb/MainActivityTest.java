/*
 * Launches MainActivity as a logged-in shop, with its ids saved before each test, and checks what
 * each control on the home screen and in its side menu leads to. Screens it starts are taken from
 * the shadow's queue of started activities, and toasts and dialogs come from Robolectric's
 * shadows. Answers from the backend are awaited with waitUntil. The last test keeps an
 * ActivityController so it can destroy the screen while an answer is still pending.
 */
package com.qualator.yb;

import static com.qualator.yb.AppTestSupport.follow;
import static com.qualator.yb.AppTestSupport.launch;
import static com.qualator.yb.AppTestSupport.scan;
import static com.qualator.yb.AppTestSupport.text;
import static com.qualator.yb.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.qualator.util.BadgeView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.backend();
		// These are saved before any launch so MainActivity starts logged in; the push tag
		// expected below is this customer id as text.
		SharedPreferencesUtils.saveInt(RuntimeEnvironment.getApplication(), "customerId", 5);
		SharedPreferencesUtils.saveInt(RuntimeEnvironment.getApplication(), "dealerId", 3);
	}

	/**
	 * Depth-first search that returns the first BadgeView met in pre-order, or null; a view that
	 * is not a ViewGroup skips the loop through the instanceof test in its condition.
	 */
	private static BadgeView badge(View view) {
		if (view instanceof BadgeView) {
			return (BadgeView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			BadgeView found = badge(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void homeShowsUnreadCountAndOpensEachPage() throws Exception {
		MainActivity main = launch(MainActivity.class, null);
		View root = main.getWindow().getDecorView();
		// isShown counts only when every ancestor is visible too; the count "3" is what the
		// backend must report for customer 5.
		waitUntil(() -> badge(root) != null && badge(root).isShown());
		assertEquals("3", badge(root).getText().toString());
		assertEquals(Collections.singleton("5"), JPushInterface.getTags());

		// tiles and flags are parallel arrays, so the tile at index i must start an activity whose
		// "flag" extra is flags[i]; reorder both arrays together.
		int[] tiles = { R.id.my_service_order, R.id.my_order, R.id.my_info, R.id.shop, R.id.my_customer,
				R.id.price_manager, R.id.msg_lin };
		String[] flags = { "server", "order", "me", "sc", "customer", "price", "mymessage" };
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			// getNextStartedActivity removes what it returns, so each pass sees only what its own
			// click started; a tile that starts nothing gives null, and the call on it throws.
			assertEquals(flags[i], shadowOf(main).getNextStartedActivity().getStringExtra("flag"));
		}
	}

	@Test
	public void noNetworkAndBackTwiceExits() {
		MainActivity main = launch(MainActivity.class, null);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the shop tile must show the toast and start nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.findViewById(R.id.shop).performClick();
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void scannedCustomerIsShown() throws Exception {
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(R.id.sys).performClick();
		scan(main, "id:7");
		CustomerInfoActivity info = follow(main, CustomerInfoActivity.class);
		// The details may be filled later, so the test waits for a non-empty name before comparing
		// all four fields.
		waitUntil(() -> text(info, R.id.name_value).length() > 0);
		assertEquals("张三", text(info, R.id.name_value));
		assertEquals("13900000007", text(info, R.id.phone_value));
		assertEquals("128.50", text(info, R.id.money_value));
		assertEquals("老客户", text(info, R.id.illustrate_value));
		info.findViewById(R.id.topButton).performClick();
		follow(info, MainActivity.class);
	}

	@Test
	public void unknownCustomersAndOtherCodes() throws Exception {
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(R.id.sys).performClick();
		scan(main, "id:99");
		CustomerInfoActivity info = follow(main, CustomerInfoActivity.class);
		waitUntil(() -> "未找到客户".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(info, R.id.name_value));

		MainActivity other = launch(MainActivity.class, null);
		other.findViewById(R.id.sys).performClick();
		scan(other, "DealerName:Foo");
		// This is checked right after scan with no wait, so the refusal of a code that is not a
		// customer code must not depend on the backend.
		assertEquals("请扫描本公司客户二维码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sideMenuClearsCacheChecksUpdatesAndLogsOut() throws Exception {
		MainActivity main = launch(MainActivity.class, null);
		// out_btn lies in the side menu, which stays hidden, and so is not shown, until the top
		// button opens it.
		assertFalse(main.findViewById(R.id.out_btn).isShown());
		main.findViewById(R.id.topButton).performClick();
		assertTrue(main.findViewById(R.id.out_btn).isShown());
		assertEquals("v1.0", text(main, R.id.version));

		main.findViewById(R.id.tvGRZL).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		waitUntil(() -> "您的缓存已清理干净".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		main.findViewById(R.id.tvTXL).performClick();
		// ProgressDialog extends AlertDialog, so the latest alert dialog may at first be the
		// progress one; the wait ends once another dialog has replaced it.
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("检测到新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		main.findViewById(R.id.out_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗?", shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> main.isFinishing());
		// Using -1 as the default tells a stored 0 apart from a removed key: logout must write 0,
		// not delete the ids.
		assertEquals(0, SharedPreferencesUtils.getInt(main, "customerId", -1));
		assertEquals(0, SharedPreferencesUtils.getInt(main, "dealerId", -1));
	}

	@Test
	public void updateAnswerAfterTheMenuIsGoneShowsNothing() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		View root = controller.get().getWindow().getDecorView();
		waitUntil(() -> badge(root) != null && badge(root).isShown());
		controller.get().findViewById(R.id.topButton).performClick();
		controller.get().findViewById(R.id.tvTXL).performClick();
		long end = System.currentTimeMillis() + 10000;
		// isIdle stays true until something is queued on the main looper, here the update check's
		// answer. The loop polls every 20 ms and fails with "no answer" after 10 s.
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			assertTrue("no answer", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// The screen is destroyed before the queued answer runs; idle() then runs it, and no alert
		// dialog may appear for the destroyed screen.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
