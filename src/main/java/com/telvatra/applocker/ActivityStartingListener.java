/*
 * Receives the package and class name of an activity about to start.
 */
package com.telvatra.applocker;

public interface ActivityStartingListener {
    public void onActivityStarting(String packageName, String className);
}
