/*
 * Fills ZhuCeActivity, the registration form opened with a scanned dealer code and the extras cid
 * and did, and submits it against the backend. waitForAreas and requestSmsCode are static and
 * package-visible because other tests reuse them. filledForm fills everything except the SMS code
 * and captcha, which each test supplies. The last test walks through the checks made before
 * submitting, in the order the screen makes them.
 */
package com.qualator.yb;

import static com.qualator.yb.AppTestSupport.follow;
import static com.qualator.yb.AppTestSupport.launch;
import static com.qualator.yb.AppTestSupport.setText;
import static com.qualator.yb.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.Spinner;

import backend.BackendServer;

import com.qualator.util.Code;
import com.qualator.yb.ssq.MyListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZhuCeActivityTest {

	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		backend = AppTestSupport.backend();
	}

	static ZhuCeActivity open(String jxsCode, String cid, String did) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhuCeActivity.class);
		intent.putExtra("jxs_code", jxsCode).putExtra("cid", cid).putExtra("did", did);
		return launch(ZhuCeActivity.class, intent);
	}

	/**
	 * Null when the spinner has no selection, for example while it is empty; otherwise the name of
	 * the MyListItem it holds.
	 */
	static String selected(ZhuCeActivity zhuCe, int spinner) {
		Object item = ((Spinner) zhuCe.findViewById(spinner)).getSelectedItem();
		return item == null ? null : ((MyListItem) item).getName();
	}

	static void waitForAreas(ZhuCeActivity zhuCe, String sheng, String shi, String qu) throws Exception {
		// The expected names come first in each equals, so a spinner still without a selection
		// fails the check instead of throwing.
		waitUntil(() -> sheng.equals(selected(zhuCe, R.id.sheng)) && shi.equals(selected(zhuCe, R.id.shi))
				&& qu.equals(selected(zhuCe, R.id.qu)));
	}

	/**
	 * Asks for the SMS code after the captcha check and returns what the phone would receive, once the
	 * screen has handled SendVerifyCode's answer (the toast it shows then), so no later toast comes from it.
	 */
	static String requestSmsCode(android.app.Activity screen, BackendServer backend, String mobile) throws Exception {
		setText(screen, R.id.et_phoneCodes, Code.getInstance().getCode());
		screen.findViewById(R.id.yzm_get).performClick();
		// Counted after the click, so a toast raised during the click itself does not end the
		// wait; only a later one does.
		int shownOnClick = ShadowToast.shownToastCount();
		waitUntil(() -> ShadowToast.shownToastCount() > shownOnClick);
		return backend.smsCode(mobile);
	}

	private ZhuCeActivity filledForm(String mobile) throws Exception {
		ZhuCeActivity zhuCe = open("ID:3,DealerName:华南汽车用品,ProvinceId:440000", "0", "0");
		waitForAreas(zhuCe, "广东省", "广州市", "荔湾区");
		assertEquals("华南汽车用品", AppTestSupport.text(zhuCe, R.id.cbs_jxs));
		// The dealer's ID, 3, is expected to come from the ID part of the code.
		assertEquals("3", AppTestSupport.text(zhuCe, R.id.cbs_jxs_id));
		setText(zhuCe, R.id.cbs_name, "荔湾车博士");
		setText(zhuCe, R.id.cbs_people, "孙八");
		setText(zhuCe, R.id.che_dizhi_xx, "荔湾路8号");
		setText(zhuCe, R.id.cbs_phone, mobile);
		return zhuCe;
	}

	@Test
	public void filledFormRegistersAndOpensLogin() throws Exception {
		ZhuCeActivity zhuCe = filledForm("13700000011");
		setText(zhuCe, R.id.yzm_code, requestSmsCode(zhuCe, backend, "13700000011"));
		zhuCe.findViewById(R.id.che_commit).performClick();
		waitUntil(() -> zhuCe.isFinishing());
		assertEquals("恭喜您,注册成功！", ShadowToast.getTextOfLatestToast());
		follow(zhuCe, LoginActivity.class);
	}

	@Test
	public void wrongSmsCodeShowsTheServersMessage() throws Exception {
		ZhuCeActivity zhuCe = filledForm("13700000012");
		String code = requestSmsCode(zhuCe, backend, "13700000012");
		// Any value other than the issued code will do: "000000", or "111111" if "000000" was
		// issued.
		setText(zhuCe, R.id.yzm_code, code.equals("000000") ? "111111" : "000000");
		zhuCe.findViewById(R.id.che_commit).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(zhuCe.isFinishing());
	}

	@Test
	public void dealerIdThatIsNotANumberIsNotSent() throws Exception {
		ZhuCeActivity zhuCe = open("ID:x3,DealerName:华南汽车用品,ProvinceId:440000", "0", "0");
		// Each check before submitting needs only a non-empty value, so "x" carries the form to
		// the submit, which must then fail on the dealer ID x3 with the error toast.
		for (int id : new int[] { R.id.cbs_name, R.id.cbs_people, R.id.yzm_code, R.id.et_phoneCodes }) {
			setText(zhuCe, id, "x");
		}
		setText(zhuCe, R.id.cbs_phone, "13700000014");
		zhuCe.findViewById(R.id.che_commit).performClick();
		waitUntil(() -> "数据提交出错,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// The progress dialog shown for the submit must be closed again after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(zhuCe.isFinishing());
	}

	@Test
	public void eachFieldIsCheckedBeforeSubmitting() throws Exception {
		ZhuCeActivity zhuCe = open("ID:3,DealerName:华南汽车用品,ProvinceId:440000", "0", "0");
		// Each step fills the field named in step[0], none at first, then taps submit and expects
		// the message for the next field. Name, contact and phone are checked in that order, then
		// the SMS code; the phone's format is checked last, so "1234" passes until then.
		String[][] steps = { { "", "请填写车博士名" }, { "cbs_name", "请填写联系人" }, { "cbs_people", "请填写手机号" },
				{ "cbs_phone", "请填写验证码" }, { "yzm_code", "请填写正确的手机号" } };
		for (String[] step : steps) {
			if (!step[0].isEmpty()) {
				// getIdentifier maps the field name to its id at run time and gives 0 for a name
				// that does not exist.
				int id = zhuCe.getResources().getIdentifier(step[0], "id", "com.qualator.yb");
				setText(zhuCe, id, step[0].equals("cbs_phone") ? "1234" : "x");
			}
			zhuCe.findViewById(R.id.che_commit).performClick();
			assertEquals(step[1], ShadowToast.getTextOfLatestToast());
		}
		setText(zhuCe, R.id.cbs_phone, "13700000013");
		zhuCe.findViewById(R.id.che_commit).performClick();
		assertEquals("请填写随机码", ShadowToast.getTextOfLatestToast());

		// 获取 checks the phone, then the captcha; tapping the captcha renews it
		setText(zhuCe, R.id.cbs_phone, "12345678901");
		zhuCe.findViewById(R.id.yzm_get).performClick();
		assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
		setText(zhuCe, R.id.cbs_phone, "13700000013");
		String code = Code.getInstance().getCode();
		ImageView captcha = (ImageView) zhuCe.findViewById(R.id.iv_showCode);
		Object image = captcha.getDrawable();
		captcha.performClick();
		assertNotEquals(image, captcha.getDrawable());
		// Tapping the captcha draws a new one, so the old code no longer matches. If the new code
		// happens to equal the old one, "-" is typed instead, so the captcha error is expected
		// either way.
		setText(zhuCe, R.id.et_phoneCodes, code.equals(Code.getInstance().getCode()) ? "-" : code);
		zhuCe.findViewById(R.id.yzm_get).performClick();
		assertEquals("随机码错误", ShadowToast.getTextOfLatestToast());
	}
}
