/*
 * Takes the launcher activity from the package manager and launches it through AppTestSupport.
 * While the screen on top is finishing, it launches the activity that screen started next. The
 * loop ends on the first screen that stays open or starts nothing, and that screen's class and
 * visible texts are printed.
 */
package com.qualator.yb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as the launcher would, with the backend stand-in running,
 * follows the screens it opens by itself and prints the one it reaches. Not part of the test run:
 * mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		AppTestSupport.backend();
		// getLaunchIntentForPackage gives null when the manifest declares no launcher activity,
		// and getComponent on the next line then throws.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.qualator.yb");
		Activity screen = AppTestSupport.launch(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent);
		while (screen.isFinishing() && (intent = shadowOf(screen).getNextStartedActivity()) != null) {
			screen = AppTestSupport.launch(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent);
		}
		AppTestSupport.waitUntil(() -> true);
		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : AppTestSupport.visibleTexts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
