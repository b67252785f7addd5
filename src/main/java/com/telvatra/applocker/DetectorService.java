/*
 * Polls the task in front every half second on the main thread and hands its package and class
 * name to ActivityStartingHandler. onCreate sets the static running flag, builds the handler and
 * posts a Runnable that posts itself again after each check. onDestroy removes that Runnable and
 * clears the flag, so polling lasts exactly as long as the service. onBind returns null, so the
 * service is only started, never bound.
 */
package com.telvatra.applocker;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.List;

/**
 * Watches the activity in front and hands each one to ActivityStartingHandler.
 */
public class DetectorService extends Service {
    /**
     * Static, so it belongs to the process rather than to one instance. It is true from onCreate
     * until onDestroy, and SplashScreenTest shows it decides whether the service is started again.
     */
    public static boolean running = false;

    // How often the task in front is read, in milliseconds.
    private static final int CHECK_INTERVAL = 500;

    private ActivityStartingListener listener;
    private ActivityManager mAm;
    private Handler handler;
    private Runnable checkRunnable;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        mAm = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        listener = new ActivityStartingHandler(this);
        handler = new Handler();

        checkRunnable = new Runnable() {
            @Override
            public void run() {
                // Asks for at most one task, the one in front. The list can be empty and
                // topActivity can be null, so both are checked before use.
                List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(1);
                if (taskList.size() >= 1 && taskList.get(0).topActivity != null) {
                    ComponentName top = taskList.get(0).topActivity;
                    listener.onActivityStarting(top.getPackageName(), top.getClassName());
                }
                // Posted again whether or not a task was found, so checks go on every 500 ms until
                // onDestroy removes the Runnable.
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        };
        handler.post(checkRunnable);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Without this the handler would keep running the pending Runnable and calling the
        // listener after the service is destroyed.
        handler.removeCallbacks(checkRunnable);
        running = false;
        super.onDestroy();
    }
}
