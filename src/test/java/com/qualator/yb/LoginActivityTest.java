/*
 * Runs LoginActivity against the backend from AppTestSupport.backend(). login() submits a number
 * with the SMS code the backend issued for it, either right or altered, and each case checks the
 * next screen, its extras, the saved ids or the latest toast. The expected values are tied to the
 * phone numbers, so the backend's data for those numbers must match them.
 */
package com.qualator.yb;

import static com.qualator.yb.AppTestSupport.follow;
import static com.qualator.yb.AppTestSupport.launch;
import static com.qualator.yb.AppTestSupport.setText;
import static com.qualator.yb.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		backend = AppTestSupport.backend();
	}

	/**
	 * Returns right after the commit tap without waiting for the answer, so each caller waits for
	 * its own sign of the outcome.
	 */
	private LoginActivity login(String mobile, boolean rightCode) throws Exception {
		LoginActivity login = launch(LoginActivity.class, null);
		setText(login, R.id.phone, mobile);
		String code = ZhuCeActivityTest.requestSmsCode(login, backend, mobile);
		// A wrong code is a million minus the right one, so "123456" becomes "876544"; the code
		// must be numeric or parseInt throws.
		setText(login, R.id.yzm_code, rightCode ? code : String.valueOf(1000000 - Integer.parseInt(code)));
		login.findViewById(R.id.che_commit).performClick();
		return login;
	}

	@Test
	public void approvedShopIsSavedAndOpensHome() throws Exception {
		LoginActivity login = login("13800000001", true);
		waitUntil(() -> login.isFinishing());
		follow(login, MainActivity.class);
		assertEquals(5, SharedPreferencesUtils.getInt(login, "customerId", 0));
		assertEquals(3, SharedPreferencesUtils.getInt(login, "dealerId", 0));
	}

	@Test
	public void shopsNotApprovedWrongCodesAndTheWayToRegister() throws Exception {
		LoginActivity rejected = login("13800000002", true);
		waitUntil(() -> rejected.isFinishing());
		Intent sts = follow(rejected, ShtsActivity.class).getIntent();
		assertEquals("0", sts.getStringExtra("status"));
		assertEquals("营业执照不清晰", sts.getStringExtra("reject"));
		assertEquals("6", sts.getStringExtra("cid"));
		assertEquals("3", sts.getStringExtra("did"));

		LoginActivity review = login("13800000003", true);
		waitUntil(() -> review.isFinishing());
		assertEquals("-1", follow(review, ShtsActivity.class).getIntent().getStringExtra("status"));

		LoginActivity wrong = login("13800000001", false);
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// 0 is the default passed in, so this holds only if no login in this test, the two above
		// included, stored a customer id.
		assertEquals(0, SharedPreferencesUtils.getInt(wrong, "customerId", 0));

		LoginActivity unknown = launch(LoginActivity.class, null);
		setText(unknown, R.id.phone, "13600000000");
		// Types the captcha the Code singleton holds now, so the captcha passes and the request
		// gets as far as checking the number.
		setText(unknown, R.id.et_phoneCodes, com.qualator.util.Code.getInstance().getCode());
		unknown.findViewById(R.id.yzm_get).performClick();
		waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

		unknown.findViewById(R.id.zc).performClick();
		follow(unknown, RoleSelectActivity.class);
	}
}
