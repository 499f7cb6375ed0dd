/* Stand-in for AndBase's AbTaskListener, written from this app's calls: screens subclass it
 * anonymously, override get() for the background work and, where they show a result, update(). */
package com.ab.task;

public class AbTaskListener {

	/** Runs on a background thread. */
	public void get() {
	}

	/** Runs on the UI thread after get() has returned. */
	public void update() {
	}
}
