/*
 * Posts params as a URL-encoded form to url on its own thread and sends the whole reply text to
 * handler as message what; on any error it only prints the stack trace, so no message arrives.
 */
package com.elnovex.utils;

import android.os.Handler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

public class ThreadPost extends Thread {
	private Handler handler;
	private String url;
	private Map<String, String> params;
	private int what;

	public ThreadPost(Handler handler, String url, Map<String, String> params, int what) {
		this.handler = handler;
		this.url = url;
		this.params = params;
		this.what = what;
	}

	public void run() {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Values are UTF-8 encoded but keys are not; a trailing '&' follows the last pair.
				form.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes("UTF-8"));
			}
			try (Scanner reply = new Scanner(conn.getInputStream(), "UTF-8")) {
				// The delimiter \A matches only at the start of input, so next() returns the whole
				// body; an empty body throws and ends in the catch.
				handler.sendMessage(handler.obtainMessage(what, reply.useDelimiter("\\A").next()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
