/* Stand-in for AndBase's AbStringHttpResponseListener, written from this app's calls: the body of
 * a successful answer arrives as text in onSuccess(statusCode, content), on the UI thread. */
package com.ab.http;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbStringHttpResponseListener extends AbHttpResponseListener {

	public abstract void onSuccess(int statusCode, String content);

	@Override
	Runnable readBody(final int statusCode, InputStream in, int total, Handler ui)
			throws IOException {
		final String content = AbHttpUtil.readText(in);
		return () -> onSuccess(statusCode, content);
	}
}
