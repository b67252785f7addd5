package com.appnext.appnextsdk;

import android.content.Context;

/**
 * Stand-in for the Appnext ad service: it records the app id and counts the bubbles asked for,
 * and shows nothing. No network.
 */
public class Appnext {
    public static int bubblesShown;
    public String appId;

    public Appnext(Context context) {
    }

    public void setAppID(String appId) {
        this.appId = appId;
    }

    public void showBubble() {
        bubblesShown++;
    }
}
