/*
 * Callback that receives the finished app list from the loader.
 */
package com.telvatra.applocker.support;

import java.util.ArrayList;

public interface AppLoadedInterface {
	
	public void AppsLoaded(ArrayList<AppsPojo> apps);

}
