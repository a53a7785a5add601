/*
 * Launches ShtsActivity with the extras LoginActivity gives a shop that is not approved: status,
 * reject reason, cid and did. It then checks what each status shows. Status "0" shows shbh with
 * the reason and a button back to registration, while "-1" shows only shz; both the top button and
 * back lead to LoginActivity.
 */
package com.qualator.yb;

import static com.qualator.yb.AppTestSupport.follow;
import static com.qualator.yb.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShtsActivityTest {

	/**
	 * cid and did are fixed at "6" and "3", the ids LoginActivityTest expects for the shop
	 * rejected at login, so the resubmitted form loads that shop's data.
	 */
	private static ShtsActivity open(String status, String reject) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShtsActivity.class);
		intent.putExtra("status", status).putExtra("reject", reject).putExtra("cid", "6").putExtra("did", "3");
		return launch(ShtsActivity.class, intent);
	}

	@Test
	public void rejectedShopResubmitsItsEarlierRegistration() throws Exception {
		AppTestSupport.backend();
		ShtsActivity sts = open("0", "营业执照不清晰");
		assertEquals(View.VISIBLE, sts.findViewById(R.id.shbh).getVisibility());
		assertEquals(View.GONE, sts.findViewById(R.id.shz).getVisibility());
		assertEquals("*营业执照不清晰", AppTestSupport.text(sts, R.id.ts));

		sts.findViewById(R.id.btn_registnext).performClick();
		ZhuCeActivity zhuCe = follow(sts, ZhuCeActivity.class);
		assertEquals("6", zhuCe.getIntent().getStringExtra("cid"));
		// The form is filled from the backend, so the areas are awaited before any field is read.
		ZhuCeActivityTest.waitForAreas(zhuCe, "广东省", "深圳市", "南山区");
		assertEquals("南山车博士", AppTestSupport.text(zhuCe, R.id.cbs_name));
		assertEquals("赵六", AppTestSupport.text(zhuCe, R.id.cbs_people));
		assertEquals("13800000002", AppTestSupport.text(zhuCe, R.id.cbs_phone));
		assertEquals("华南汽车用品", AppTestSupport.text(zhuCe, R.id.cbs_jxs));
	}

	@Test
	public void otherStatusesAndTheWayBack() {
		// A null reason is shown as placeholder text instead of an empty line.
		assertEquals("暂无", AppTestSupport.text(open("0", null), R.id.ts));

		ShtsActivity review = open("-1", null);
		assertEquals(View.VISIBLE, review.findViewById(R.id.shz).getVisibility());
		assertEquals(View.GONE, review.findViewById(R.id.shbh).getVisibility());
		assertEquals(View.GONE, review.findViewById(R.id.btn_registnext).getVisibility());
		review.findViewById(R.id.topButton).performClick();
		follow(review, LoginActivity.class);

		ShtsActivity back = open("-1", null);
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		follow(back, LoginActivity.class);
	}
}
