/*
 * Tests the guide pager. A first launch shows one dot per page, and swipes move through the pages
 * until role selection opens. Saved settings send later launches straight to role selection or,
 * with saved ids, to MainActivity.
 */
package com.qualator.yb;

import static com.qualator.yb.AppTestSupport.follow;
import static com.qualator.yb.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	private static void swipeLeft(MyScrollLayout layout) {
		long t = SystemClock.uptimeMillis();
		int w = layout.getWidth();
		// The finger moves from 0.9 to 0.1 of the width in 100 ms, about 8 widths per second to
		// the left. That is far beyond SNAP_VELOCITY for any width above 75 px, so each swipe
		// moves on one page.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w * 0.5f, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.1f, 100, 0));
	}

	@Test
	public void firstLaunchShowsGuidePagesAndSwipesOnToRoleSelect() {
		GuideActivity guide = launch(GuideActivity.class, null);
		MyScrollLayout pages = (MyScrollLayout) guide.findViewById(R.id.ScrollLayout);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.llayout);
		assertEquals(pages.getChildCount(), dots.getChildCount());
		// The disabled dot marks the current page.
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
		assertEquals("版本号 : v1.0", AppTestSupport.text(guide, R.id.version_name));

		swipeLeft(pages);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		// After the first swipe, these swipes reach the last page and then one more goes past it,
		// which the screen answers by opening RoleSelectActivity.
		for (int i = 1; i < pages.getChildCount(); i++) {
			swipeLeft(pages);
		}
		follow(guide, RoleSelectActivity.class);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterLaunchesSkipTheGuide() {
		SharedPreferencesUtils.saveBoolean(RuntimeEnvironment.getApplication(), "is_first", false);
		follow(launch(GuideActivity.class, null), RoleSelectActivity.class);
		// With ids saved, a launch opens MainActivity instead.
		SharedPreferencesUtils.saveInt(RuntimeEnvironment.getApplication(), "customerId", 5);
		SharedPreferencesUtils.saveInt(RuntimeEnvironment.getApplication(), "dealerId", 3);
		assertEquals(MainActivity.class.getName(), org.robolectric.Shadows.shadowOf(launch(GuideActivity.class, null))
				.getNextStartedActivity().getComponent().getClassName());
	}
}
