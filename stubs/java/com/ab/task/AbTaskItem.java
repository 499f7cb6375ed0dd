/* Stand-in for AndBase's AbTaskItem, written from this app's calls: a task that carries its
 * listener in the public field "listener". */
package com.ab.task;

public class AbTaskItem {
	public AbTaskListener listener;
}
