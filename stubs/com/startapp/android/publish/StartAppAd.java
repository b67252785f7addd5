package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for the StartApp ad service's interstitial ad: it counts the lifecycle calls it is
 * passed and shows nothing. No network.
 */
public class StartAppAd {
    public int pauses;
    public int resumes;
    public int backPresses;

    public StartAppAd(Context context) {
    }

    public void onPause() {
        pauses++;
    }

    public void onResume() {
        resumes++;
    }

    public void onBackPressed() {
        backPresses++;
    }
}
