/*
 * Covers the update check started from the home screen icon. When the backend offers a newer
 * version, accepting the dialog opens NotificationUpdateActivity, which downloads the package and
 * hands it to the installer. When the installed version is not older, a toast says so, and
 * cancelling a download starts nothing.
 */
package com.qualator.yb;

import static com.qualator.yb.AppTestSupport.follow;
import static com.qualator.yb.AppTestSupport.launch;
import static com.qualator.yb.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.qualator.base.MyApplication;
import com.qualator.yb.downloadapp.NotificationUpdateActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.backend();
	}

	@Test
	public void newerVersionIsDownloadedAndOfferedToTheInstaller() throws Exception {
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(R.id.yb_icon).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("检测到新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitUntil(() -> true);

		NotificationUpdateActivity update = follow(main, NotificationUpdateActivity.class);
		// The screen finishes itself once the download is done, so its last progress text and the
		// install intent are read after that.
		waitUntil(() -> update.isFinishing());
		assertEquals("正在下载：100%", AppTestSupport.text(update, R.id.currentPos));
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the intent points at must hold all 65536 bytes.
		assertEquals(65536, new File(install.getData().getPath()).length());
	}

	@Test
	public void nothingNewerAndCancel() throws Exception {
		// Raising the installed versionCode to 2 turns the same backend answer into "nothing
		// newer"; the first test keeps the manifest's code.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.qualator.yb").versionCode = 2;
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(R.id.yb_icon).performClick();
		waitUntil(() -> "当前版本为最新版本，无需更新".equals(ShadowToast.getTextOfLatestToast()));

		MyApplication.getApplication().setDownloadUrl("https://app.example/Web/download/yb.apk");
		MyApplication.getApplication().setDownload(true);
		// The activity is only created and then cancelled at once; it would download from the url
		// and flag set on the application above.
		NotificationUpdateActivity update = Robolectric.buildActivity(NotificationUpdateActivity.class).create().get();
		update.findViewById(R.id.cancel).performClick();
		assertTrue(update.isFinishing());
		// Gives a download that was not stopped time to finish, so the null check below shows that
		// the cancel took effect.
		Thread.sleep(500);
		AppTestSupport.waitUntil(() -> true);
		assertNull(shadowOf(update).getNextStartedActivity());
	}
}
