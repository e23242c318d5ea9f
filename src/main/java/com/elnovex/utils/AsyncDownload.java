/*
 * Copies url's body to path on a new thread and reports through handler: 85887 before connecting,
 * 85888 with the percent in arg2 on each change, 85893 when complete, or else one failure code.
 */
package com.elnovex.utils;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// failures: 85890 connection, 85891 transfer, 85892 file
public class AsyncDownload {

	public void download(final Handler handler, final String url, final String path, Object listener) {
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(85887);
				// failure follows the stage reached, so the catch reports the stage that failed.
				int failure = 85890;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					long total = conn.getContentLength(), done = 0;
					try (InputStream in = conn.getInputStream()) {
						failure = 85892;
						new File(path).getParentFile().mkdirs();
						try (OutputStream out = new FileOutputStream(path)) {
							failure = 85891;
							byte[] buf = new byte[8192];
							for (int n, percent = -1; (n = in.read(buf)) > 0;) {
								out.write(buf, 0, n);
								done += n;
								// percent starts at -1, so the first chunk always reports; with a
								// 1,048,576-byte body, 524,288 bytes done gives 50.
								if (total > 0 && done * 100 / total != percent) {
									percent = (int) (done * 100 / total);
									handler.sendMessage(handler.obtainMessage(85888, 0, percent));
								}
							}
						}
					}
					// A body shorter than the announced length counts as a transfer failure.
					if (total > 0 && done != total) {
						throw new IOException();
					}
					handler.sendEmptyMessage(85893);
				} catch (IOException e) {
					handler.sendEmptyMessage(failure);
				}
			}
		}.start();
	}
}
