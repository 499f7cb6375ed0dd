package com.zennelio.appliance.view;

/**
 * Notified with the index of the page the view flow has just switched to.
 */
public interface OnViewChangeListener
{
	/**
	 * 响应viewflow切换页
	 * @param position 当前页
	 */
	public void OnViewChange(int position);
}
