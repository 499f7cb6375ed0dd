/* Stand-in for AndBase's AbTaskQueue, written from this app's calls: getInstance() or new, then
 * execute(item). Items run one after another on the queue's own thread: listener.get() there,
 * then listener.update() posted to the UI thread's looper. */
package com.ab.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbTaskQueue {
	private static AbTaskQueue instance;

	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "AbTaskQueue");
		t.setDaemon(true);
		return t;
	});

	public static synchronized AbTaskQueue getInstance() {
		if (instance == null) {
			instance = new AbTaskQueue();
		}
		return instance;
	}

	public void execute(final AbTaskItem item) {
		worker.execute(() -> run(item));
	}

	/** get() on the calling (background) thread, then update() on the UI thread; shared by AbThread. */
	static void run(final AbTaskItem item) {
		if (item == null || item.listener == null) {
			return;
		}
		try {
			item.listener.get();
		} catch (RuntimeException e) {
			// A failed get() gets no update(): the caller's update() reads what get() set.
			Log.e("AbTaskQueue", "task failed", e);
			return;
		}
		new Handler(Looper.getMainLooper()).post(item.listener::update);
	}
}
