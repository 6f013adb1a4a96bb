/*
 * A service that downloads one file from the "downurl" intent extra into Confing.productPath on a
 * background thread. Clients bind, register a callback through DownloadBinder.addCallback and then
 * call start; the URL is taken from the bind or start intent. On success the callback receives
 * "finish" on the main thread, and the service calls stopSelf after every attempt.
 */
package com.software.feixia.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本安装包下载到 Confing.productPath，完成后回调 "finish"
 */
public class DownloadWcsApkService extends Service {

	/**
	 * The last non-null "downurl" received. start does nothing while this is null.
	 */
	private String downUrl;
	private ICallbackResult callback;
	/**
	 * While set, further start calls are ignored, so only one download runs at a time.
	 */
	private boolean downloading;
	/**
	 * Moves the callback onto the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final DownloadBinder binder = new DownloadBinder();

	public class DownloadBinder extends Binder {

		public void addCallback(ICallbackResult callback) {
			DownloadWcsApkService.this.callback = callback;
		}

		public void start() {
			if (downloading || downUrl == null) {
				return;
			}
			// Set before the thread starts, so a repeated start from the calling thread sees it.
			downloading = true;
			new Thread() {
				@Override
				public void run() {
					boolean ok = download();
					// Cleared after both success and failure, so a later start can retry.
					downloading = false;
					if (ok) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (callback != null) {
									callback.OnBackResult("finish");
								}
							}
						});
					}
					stopSelf();
				}
			}.start();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		readUrl(intent);
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		readUrl(intent);
		// START_NOT_STICKY: the system does not restart the service with a null intent after
		// killing it.
		return START_NOT_STICKY;
	}

	private void readUrl(Intent intent) {
		// An intent without the extra keeps the previous URL.
		if (intent != null && intent.getStringExtra("downurl") != null) {
			downUrl = intent.getStringExtra("downurl");
		}
	}

	private boolean download() {
		HttpURLConnection conn = null;
		try {
			File dir = new File(Confing.productPath);
			dir.mkdirs();
			// The file name is the text after the last slash, so ".../app.apk" gives "app.apk"; a
			// URL ending in "/" falls back to "update.apk".
			String name = downUrl.substring(downUrl.lastIndexOf('/') + 1);
			File file = new File(dir, name.length() == 0 ? "update.apk" : name);
			conn = (HttpURLConnection) new URL(downUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 counts as failure, and no file is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				// Copies in 8 KB chunks until end of stream. Both streams are closed in finally,
				// even when a read fails.
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The connection is released on every path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
