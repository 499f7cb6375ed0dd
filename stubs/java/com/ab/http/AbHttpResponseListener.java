/* Stand-in for the common part of AndBase's HTTP response listeners, written from this app's
 * calls: onStart, onProgress(current, total), onFailure(status, content, error) and onFinish, all
 * called on the UI thread. The subclasses add onSuccess and read the body. */
package com.ab.http;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbHttpResponseListener {

	public void onStart() {
	}

	public void onProgress(int bytesWritten, int totalSize) {
	}

	public void onFailure(int statusCode, String content, Throwable error) {
	}

	public void onFinish() {
	}

	/**
	 * Reads a successful body on the worker thread; returns the action that reports it on the UI
	 * thread. total is -1 when the length is unknown.
	 */
	abstract Runnable readBody(int statusCode, InputStream in, int total, Handler ui)
			throws IOException;
}
