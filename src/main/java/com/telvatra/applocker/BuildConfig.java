package com.telvatra.applocker;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
