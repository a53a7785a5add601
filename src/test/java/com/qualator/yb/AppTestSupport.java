/*
 * Test helpers that drive the app like a user. backend starts one local server for the whole JVM
 * and routes HTTPS to it, and waitUntil pumps the main looper while pool threads finish. launch
 * and follow open screens from the Intents those screens start, and scan, setText, text and
 * visibleTexts act on views and read them.
 */
package com.qualator.yb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.example.qr_codescan.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;

/**
 * Helpers for driving the app as a person would: the backend stand-in, reached through the JVM's
 * proxy settings and trusted for HTTPS, waiting for background tasks, and following the Intents the
 * screens start.
 */
public class AppTestSupport {

	private static BackendServer backend;

	public static synchronized BackendServer backend() throws Exception {
		if (backend == null) {
			// Port 0 lets the system pick a free port; the server starts once and later tests
			// reuse it.
			backend = BackendServer.start(0, BackendServer.DATA_FILE);
			// These proxy properties send the app's HTTPS connections to the local server, and the
			// server's SSL context supplies the default socket factory.
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(backend.getPort()));
			HttpsURLConnection.setDefaultSSLSocketFactory(backend.sslContext().getSocketFactory());
		}
		return backend;
	}

	/** Runs the main looper until the condition holds, giving background tasks time to post. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs messages that pool threads posted to the main looper, such as handler
			// replies.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			// Polls every 20 ms for up to 10 s, then fails.
			Thread.sleep(20);
		}
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup drives create, start and resume, so the screen is ready for clicks; the tests pass
		// a null intent.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the screen that the given one started last, checking its class. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Taking the next started Intent removes it from the shadow's queue, so each call follows
		// a different start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Launching with the same Intent keeps its extras.
		return launch(type, intent);
	}

	/** Scans a code with the scanner that the given screen started, and hands the result back. */
	public static void scan(Activity from, String code) {
		Intent request = shadowOf(from).getNextStartedActivity();
		MipcaActivityCapture scanner = launch(MipcaActivityCapture.class, request);
		// codeText and scanButton are read directly from the scanner instance, so no camera is
		// involved.
		scanner.codeText.setText(code);
		scanner.scanButton.performClick();
		shadowOf(from).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	public static void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts a person sees on the screen, top to bottom. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		// An invisible or gone view hides its whole subtree. Empty texts are skipped, and children
		// follow their parent in depth-first order, so button labels and edit fields count as text
		// too.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
