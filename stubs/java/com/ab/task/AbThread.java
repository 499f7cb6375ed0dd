/* Stand-in for AndBase's AbThread, written from this app's calls: new AbThread().execute(item)
 * runs one item on this new thread: listener.get() here, then listener.update() on the UI thread. */
package com.ab.task;

public class AbThread extends Thread {
	private AbTaskItem item;

	public AbThread() {
		setDaemon(true);
	}

	public void execute(AbTaskItem item) {
		this.item = item;
		start();
	}

	@Override
	public void run() {
		AbTaskQueue.run(item);
	}
}
