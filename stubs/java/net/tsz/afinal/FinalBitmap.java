/*
 * Stand-in for afinal's FinalBitmap, written from this app's calls: create(context),
 * configLoadingImage(bitmap), configLoadfailImage(bitmap) and display(imageView, url). display shows
 * the loading image, fetches the URL over HTTP on a background thread, decodes it and sets it on the
 * view on the UI thread (the load-fail image when the fetch or decode fails). A view that is given
 * another URL meanwhile keeps only its latest one.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalBitmap {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalBitmap");
			t.setDaemon(true);
			return t;
		}
	});
	// The latest request of each view; touched on the UI thread only.
	private static final Map<ImageView, Object> LATEST = new WeakHashMap<ImageView, Object>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Bitmap mLoadingImage, mLoadfailImage;

	private FinalBitmap() {
	}

	/**
	 * The context is ignored and nothing is cached, so every display fetches and decodes the URL
	 * again, whereas afinal keeps decoded bitmaps in a memory cache and files in a disk cache.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public FinalBitmap configLoadingImage(Bitmap bitmap) {
		mLoadingImage = bitmap;
		return this;
	}

	public FinalBitmap configLoadfailImage(Bitmap bitmap) {
		mLoadfailImage = bitmap;
		return this;
	}

	public void display(final ImageView imageView, final String url) {
		final Object request = new Object();
		LATEST.put(imageView, request);
		if (mLoadingImage != null) {
			imageView.setImageBitmap(mLoadingImage);
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (LATEST.get(imageView) != request) {
							return;
						}
						LATEST.remove(imageView);
						Bitmap shown = bitmap != null ? bitmap : mLoadfailImage;
						if (shown != null) {
							imageView.setImageBitmap(shown);
						}
					}
				});
			}
		});
	}

	private static Bitmap fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
