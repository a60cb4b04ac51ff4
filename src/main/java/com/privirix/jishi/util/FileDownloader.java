/*
 * Runs as its own thread: it streams the URL into name.apk in the external storage root and
 * reports to the handler as it goes. A failure is only logged, so 10002 never arrives for it.
 */
package com.privirix.jishi.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads url into the file name + ".apk", posting 10001 (arg1 = percent, obj = name) as it
 * goes and 10002 (obj = the file's path) when done.
 */
public class FileDownloader extends Thread {
	private final String url;
	private final Handler handler;
	private final String name;

	public FileDownloader(String url, Handler handler, String name) {
		this.url = url;
		this.handler = handler;
		this.name = name;
	}

	@Override
	public void run() {
		File file = new File(Environment.getExternalStorageDirectory(), name + ".apk");
		try {
			URLConnection connection = new URL(url).openConnection();
			// getContentLength is -1 when the server sends no length, and percent then stays 0.
			long length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			// done is a long so that done * 100 doesn't overflow an int past about 21 MB.
			long done = 0;
			int shown = -1;
			try {
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					done += n;
					int percent = length > 0 ? (int) (done * 100 / length) : 0;
					// Posts only when the whole percent changes; 8192 of 200000 bytes gives 4.
					// This caps the progress messages at about 101.
					if (percent != shown) {
						shown = percent;
						Message.obtain(handler, 10001, percent, 0, name).sendToTarget();
					}
				}
			} finally {
				in.close();
				out.close();
			}
			Message.obtain(handler, 10002, file.getPath()).sendToTarget();
		} catch (IOException e) {
			Log.e("download", url, e);
		}
	}
}
