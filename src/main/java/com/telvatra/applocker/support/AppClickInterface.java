/*
 * Callback the adapter uses to report which list position was tapped.
 */
package com.telvatra.applocker.support;

public interface AppClickInterface {
	
	public void AppItemClicked(int position);

}
