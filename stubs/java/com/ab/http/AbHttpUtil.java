/* Stand-in for AndBase's AbHttpUtil, written from this app's calls: getInstance(context), then
 * get(url, listener) or post(url, params, listener). The request runs over HttpURLConnection on a
 * thread of its own; the listener's onStart, onProgress, onSuccess or onFailure, and onFinish are
 * called in that order on the UI thread. */
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AbHttpUtil {
	private static AbHttpUtil instance;
	private static final int TIMEOUT_MS = 10000;

	private AbHttpUtil() {
	}

	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	public void get(String url, AbHttpResponseListener listener) {
		request(url, null, listener);
	}

	/** Sends the params as a form body. */
	public void post(String url, AbRequestParams params, AbHttpResponseListener listener) {
		request(url, params == null ? "" : params.toQuery(), listener);
	}

	private void request(final String url, final String form, final AbHttpResponseListener listener) {
		final Handler ui = new Handler(Looper.getMainLooper());
		ui.post(listener::onStart);
		Thread t = new Thread(() -> {
			int status = 0;
			HttpURLConnection conn = null;
			Runnable result;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(TIMEOUT_MS);
				conn.setReadTimeout(TIMEOUT_MS);
				if (form != null) {
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(form.getBytes("UTF-8"));
					}
				}
				status = conn.getResponseCode();
				if (status >= 200 && status < 300) {
					try (InputStream in = conn.getInputStream()) {
						result = listener.readBody(status, in, conn.getContentLength(), ui);
					}
				} else {
					InputStream err = conn.getErrorStream();
					final int code = status;
					final String body = err == null ? "" : readText(err);
					result = () -> listener.onFailure(code, body,
							new IOException("HTTP " + code + " from " + url));
				}
			} catch (final Exception e) {
				final int code = status;
				result = () -> listener.onFailure(code, e.getMessage(), e);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			ui.post(result);
			ui.post(listener::onFinish);
		}, "AbHttpUtil");
		t.setDaemon(true);
		t.start();
	}

	static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) != -1;) {
			buf.write(b, 0, n);
		}
		return buf.toString("UTF-8");
	}
}
