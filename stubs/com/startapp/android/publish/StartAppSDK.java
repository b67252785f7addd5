package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for the StartApp ad service's SDK entry point: it only records the ids it is given.
 * No network, no ads.
 */
public class StartAppSDK {
    public static String developerId;
    public static String appId;

    public static void init(Context context, String developerId, String appId, boolean returnAds) {
        StartAppSDK.developerId = developerId;
        StartAppSDK.appId = appId;
    }
}
