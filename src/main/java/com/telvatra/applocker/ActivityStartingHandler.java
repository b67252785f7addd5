/*
 * Decides, on each callback about a starting activity, whether to cover it with
 * LockScreenActivity, using the package list read from MySQLiteHandler. It acts only when the
 * package differs from the last one seen, so moving between screens of one app doesn't re-lock it.
 * blockActivity issues a one-use random token. The broadcast receiver accepts an unlock only if it
 * carries a token still in the set, then exempts that package through temppack for sixty seconds,
 * after which unblockRunnable puts it back. The callback and the receiver share this state, partly
 * under this object's lock.
 */
package com.telvatra.applocker;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.telvatra.applocker.support.MySQLiteHandler;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityStartingHandler implements ActivityStartingListener {
    private Context mContext;
    private ActivityManager mAm;
    private MySQLiteHandler database;
    private ArrayList<String> blockedapps;
    private Runnable unblockRunnable;
    private Handler handler;

    /**
     * Package seen last. It is seeded at construction from the top task, so the app already in
     * front isn't locked until the user leaves it and comes back.
     */
    private String lastrunningpackage = "";
    /**
     * Package unlocked most recently, or empty. It is filtered out of every reload of blockedapps
     * until unblockRunnable clears it.
     */
    private String temppack = "";
    private final SecureRandom random = new SecureRandom();
    /**
     * Tokens issued by blockActivity and not yet redeemed; removing one on receipt makes each
     * usable only once.
     */
    private final Set<String> unlocktokens = new HashSet<>();


    public ActivityStartingHandler(Context context) {
        mContext = context;
        mAm = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        database = MySQLiteHandler.getInstance(mContext);
        blockedapps = database.GetAllApps();
        handler = new Handler();

        unblockRunnable = new Runnable() {
            @Override
            public void run() {
                blockedapps.add(temppack);
                temppack = "";
            }
        };

        lastrunningpackage = getRunningPackage();


        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String token = intent.getStringExtra(LockScreenActivity.EXTRA_UNLOCK_TOKEN);
                synchronized (ActivityStartingHandler.this) {
                    if (token == null || !unlocktokens.remove(token))
                        return;
                }
                // Setting lastrunningpackage to the unlocked package means the next callback for
                // that same package is skipped, so the lock screen doesn't reappear at once.
                temppack = intent.getExtras().get("BlockedPackageName").toString();
                lastrunningpackage = intent.getExtras().get("BlockedPackageName").toString();
                if (blockedapps.contains(temppack))
                    blockedapps.remove(temppack);
                // Sixty seconds, in milliseconds, counted from the latest unlock.
                handler.removeCallbacks(unblockRunnable);
                handler.postDelayed(unblockRunnable, 60 * 1000);
            }
        }, new IntentFilter(LockScreenActivity.ACTION_APPLICATION_PASSED));

    }

    @Override
    public void onActivityStarting(String packageName, String className) {
        synchronized (this) {
            if (!lastrunningpackage.trim().equals(packageName.trim())) {
                lastrunningpackage = packageName;
                try {
                    // Reloaded on every package change so apps toggled in AppLockerActivity take
                    // effect without a restart; the current exemption is then applied again to the
                    // fresh list.
                    blockedapps = database.GetAllApps();
                    if (blockedapps.contains(temppack))
                        blockedapps.remove(temppack);
                } catch (Exception e) {
                } catch (Error e) {
                }


                try {
                    if (blockedapps != null && blockedapps.size() >= 1) {
                        if (blockedapps.contains(packageName))
                            blockActivity(packageName, className);
                    }
                } catch (Exception e) {
                } catch (Error e) {
                }
            }

        }
    }

    private void blockActivity(String packageName, String className) {
        // Two random 64-bit values in hex, up to 32 characters in all, make the token that
        // LockScreenActivity must send back.
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        synchronized (this) {
            unlocktokens.add(token);
        }
        Intent intent = new Intent(mContext, LockScreenActivity.class);
        // Starting an activity from a Context that is not an Activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(LockScreenActivity.EXTRA_UNLOCK_TOKEN, token);
        intent.putExtra(LockScreenActivity.BlockedActivityName, className).putExtra(LockScreenActivity.BlockedPackageName, packageName);
        mContext.startActivity(intent);
    }

    private String getRunningPackage() {
        // Returns an empty name when the task list is empty.
        List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(1);
        if (taskList.size() < 1)
            return "";
        ActivityManager.RunningTaskInfo taskInfo = taskList.get(0);
        return taskInfo.topActivity.getPackageName();
    }
}
