package com.telvatra.applocker.support;

import android.graphics.drawable.Drawable;

/**
 * One launcher app in the lock list: its label, package, icon and whether it is locked.
 */
public class AppsPojo {

	public String appname;
	public String packagename;
	public Drawable icon;
	public boolean locked = false;

	public String getAppname() {
		return appname;
	}

	public Drawable getIcon() {
		return icon;
	}

	public boolean isLocked() {
		return locked;
	}

}
