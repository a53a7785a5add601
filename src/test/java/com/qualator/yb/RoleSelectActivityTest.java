/*
 * Checks where RoleSelectActivity leads. A scanned dealer code opens registration with the code
 * passed on whole, and any other code is refused with a toast. The cbs button opens login, and
 * back finishes the screen.
 */
package com.qualator.yb;

import static com.qualator.yb.AppTestSupport.follow;
import static com.qualator.yb.AppTestSupport.launch;
import static com.qualator.yb.AppTestSupport.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RoleSelectActivityTest {

	@Test
	public void scannedDealerCodeOpensRegistration() throws Exception {
		AppTestSupport.backend();
		RoleSelectActivity select = launch(RoleSelectActivity.class, null);
		select.findViewById(R.id.new_user).performClick();
		// Dealer codes carry comma-separated ID, DealerName and ProvinceId parts; the DealerName
		// part, Foo, is expected in cbs_jxs.
		scan(select, "ID:3,DealerName:Foo,ProvinceId:440000");
		ZhuCeActivity zhuCe = follow(select, ZhuCeActivity.class);
		assertEquals("ID:3,DealerName:Foo,ProvinceId:440000", zhuCe.getIntent().getStringExtra("jxs_code"));
		assertEquals("Foo", AppTestSupport.text(zhuCe, R.id.cbs_jxs));
	}

	@Test
	public void otherCodesLoginAndBack() {
		RoleSelectActivity select = launch(RoleSelectActivity.class, null);
		select.findViewById(R.id.new_user).performClick();
		scan(select, "id:7");
		assertEquals("请扫描本公司经销商二维码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(select).getNextStartedActivity());

		select.findViewById(R.id.cbs).performClick();
		follow(select, LoginActivity.class);

		RoleSelectActivity other = launch(RoleSelectActivity.class, null);
		other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(other.isFinishing());
	}
}
