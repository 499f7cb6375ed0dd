/* Stand-in for AndBase's AbFileHttpResponseListener, written from this app's calls
 * (DownloadService): built with the file to fill; the body is saved to it while onProgress reports
 * the bytes so far, then onSuccess(statusCode, file) is called on the UI thread. */
package com.ab.http;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbFileHttpResponseListener extends AbHttpResponseListener {
	private final File file;

	public AbFileHttpResponseListener(File file) {
		this.file = file;
	}

	public abstract void onSuccess(int statusCode, File file);

	@Override
	Runnable readBody(final int statusCode, InputStream in, final int total, Handler ui)
			throws IOException {
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		byte[] buf = new byte[8192];
		int done = 0;
		try (OutputStream out = new FileOutputStream(file)) {
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				done += n;
				final int sofar = done;
				ui.post(() -> onProgress(sofar, total));
			}
		}
		return () -> onSuccess(statusCode, file);
	}
}
