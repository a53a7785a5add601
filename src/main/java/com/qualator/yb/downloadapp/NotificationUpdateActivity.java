/*
 * Update download screen. onCreate reads the URL and download flag from MyApplication; when the
 * flag is set, download streams the URL into yb.apk in the app's external downloads directory on a
 * pool thread. The thread reports the percent as what 1, completion as 2 and failure as 6 to
 * handler, which updates the bar, opens the package installer or closes the screen. Cancel sets
 * canceled, which stops the copy loop and makes handler drop every later message.
 */
package com.qualator.yb.downloadapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualator.base.MyApplication;
import com.qualator.util.ThreadManager;
import com.qualator.util.UIUtiles;
import com.qualator.yb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包并显示进度，下载完成后交给系统安装
 */
public class NotificationUpdateActivity extends Activity implements View.OnClickListener {

	private TextView currentPos;
	private ProgressBar progressbar1;
	private Button cancel;
	private MyApplication application;
	private File apkFile;
	// 取消下载：停止读取，也不再处理下载线程发来的消息
	private volatile boolean canceled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		currentPos = (TextView) findViewById(R.id.currentPos);
		progressbar1 = (ProgressBar) findViewById(R.id.progressbar1);
		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		apkFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "yb.apk");
		// Without the flag, the screen only shows its layout and waits for cancel.
		if (application.isDownload()) {
			download(application.getDownloadUrl());
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This also drops the 2 that the thread sends when a cancelled loop ends, so no
			// installer opens.
			if (canceled) {
				return;
			}
			switch (msg.what) {
			case 1:
				progressbar1.setProgress(msg.arg1);
				currentPos.setText("正在下载：" + msg.arg1 + "%");
				break;
			case 2:
				// 下载完成，打开安装界面
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
				break;
			case 6:
				UIUtiles.showToast("网络连接异常");
				finish();
				break;
			}
		}
	};

	private void download(final String url) {
		// Cleared before starting, so a second onCreate of this activity does not start another
		// download.
		application.setDownload(false);
		ThreadManager.getInstance().executeShortTask(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apkFile);
					byte[] buffer = new byte[4096];
					int len, count = 0, percent = -1;
					while (!canceled && (len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						count += len;
						// 进度有变化时才通知界面
						int now = total > 0 ? (int) (count * 100L / total) : 0;
						if (now != percent) {
							percent = now;
							handler.sendMessage(handler.obtainMessage(1, percent, 0));
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including an HTTP error status thrown by getInputStream, closes
					// the screen with a toast.
					handler.sendEmptyMessage(6);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel) {
			canceled = true;
			finish();
		}
	}
}
