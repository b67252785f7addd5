/*
 * Robolectric tests of the watch: DetectorService polls a shadow ActivityManager whose task list
 * the tests replace, and a locked package in front should start LockScreenActivity with the
 * package name and an unlock token. Each test starts with a fresh database that locks Chat and a
 * stored PIN of 1234. front puts a package on top and advances the clock one second so the service
 * polls, and unlock enters the right PIN on a lock screen. The tests cover going home on back, the
 * sixty-second pass after a right PIN, one pass per lock screen, and broadcasts without a live
 * token.
 */
package com.telvatra.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.telvatra.applocker.support.MySQLiteHandler;
import com.telvatra.applocker.support.MySQLiteHandlerTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DetectorServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<DetectorService> service;

    @Before
    public void setUp() {
        MySQLiteHandlerTest.forgetDatabase();
        // Same preferences file and key that PasswordScreenTest reads the PIN from.
        app.getSharedPreferences("applocker", Context.MODE_PRIVATE).edit().putInt("password", 1234).commit();
        MySQLiteHandler.getInstance(app).AddApp("com.example.chat");
        // Made while no task is listed.
        service = Robolectric.buildService(DetectorService.class).create();
    }

    @After
    public void tearDown() {
        // destroy runs onDestroy, which removes the polling Runnable. The check confirms the
        // static running flag was cleared, since it would otherwise carry into the next test.
        service.destroy();
        assertFalse(DetectorService.running);
    }

    /** Brings a package to the front and lets the service notice it; returns the lock screen opened, if any. */
    private Intent front(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // One second of clock covers two 500 ms polls, so the service has seen the new top task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the next started activity is taken; null means the package was let through.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null)
            assertEquals(LockScreenActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private Activity unlock(Intent lock) {
        Activity screen = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        // Uses the keypad helper from PasswordScreenTest; the L button submits the PIN.
        PasswordScreenTest.type(screen, "1234");
        screen.findViewById(R.id.but_l).performClick();
        // Runs whatever the lock screen posted on success, so the service's main-thread code sees
        // the unlock before the next front call.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void lockedPackageInFrontOpensTheLockScreenAndBackGoesHome() {
        assertTrue(DetectorService.running);
        // Mail has no row in the table, so no lock screen starts.
        assertNull(front("com.example.mail"));
        Intent lock = front("com.example.chat");
        assertNotNull(lock.getStringExtra(LockScreenActivity.EXTRA_UNLOCK_TOKEN));
        assertEquals("com.example.chat", lock.getStringExtra(LockScreenActivity.BlockedPackageName));

        Activity screen = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        assertEquals(R.drawable.applocked, PasswordScreenTest.titleImage(screen));
        // Back on a lock screen goes to the home screen rather than to the locked app, and the
        // screen finishes.
        screen.onBackPressed();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rightPinLetsThePackageThroughForSixtySeconds() {
        Intent lock = front("com.example.chat");
        Activity screen = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        // A wrong PIN keeps the screen open, so the same intent can still be unlocked below.
        PasswordScreenTest.type(screen, "1235");
        screen.findViewById(R.id.but_l).performClick();
        assertEquals("Incorrect Paccword", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        assertTrue(unlock(lock).isFinishing());
        // After the right PIN, Chat passes again even after Mail was in front in between.
        assertNull(front("com.example.chat"));
        assertNull(front("com.example.mail"));
        assertNull(front("com.example.chat"));

        // The three one-second polls plus these sixty make 63 seconds since the unlock, past the
        // sixty-second pass, so Chat is locked again while Mail stays free.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(front("com.example.mail"));
        assertNotNull(front("com.example.chat"));
    }

    @Test
    public void eachOfTwoOpenLockScreensUnlocksItsOwnPackage() {
        // Notes is locked too, so two lock screens open, each with its own token.
        MySQLiteHandler.getInstance(app).AddApp("com.example.notes");
        Intent chatLock = front("com.example.chat");
        Intent notesLock = front("com.example.notes");
        Activity chatScreen = Robolectric.buildActivity(LockScreenActivity.class, chatLock).setup().get();
        // The notes screen is built but never used; unlocking Chat must not let Notes through.
        Robolectric.buildActivity(LockScreenActivity.class, notesLock).setup();
        PasswordScreenTest.type(chatScreen, "1234");
        chatScreen.findViewById(R.id.but_l).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(front("com.example.chat"));
        assertNull(front("com.example.mail"));
        assertNotNull(front("com.example.notes"));
    }

    @Test
    public void broadcastWithoutOrWithAUsedTokenUnlocksNothing() {
        Intent lock = front("com.example.chat");
        // Carries the package name but no token, so it must not unlock anything.
        Intent passed = new Intent(LockScreenActivity.ACTION_APPLICATION_PASSED).putExtra("BlockedPackageName", "com.example.chat");
        app.sendBroadcast(passed);
        assertNull(front("com.example.mail"));
        assertNotNull(front("com.example.chat"));

        unlock(lock);
        // Waiting past sixty seconds ends the pass the real unlock gave, so a null below could
        // come only from the replayed broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // This token was already spent by unlock; replaying it must not open a new pass.
        app.sendBroadcast(passed.putExtra(LockScreenActivity.EXTRA_UNLOCK_TOKEN, lock.getStringExtra(LockScreenActivity.EXTRA_UNLOCK_TOKEN)));
        assertNull(front("com.example.mail"));
        assertNotNull(front("com.example.chat"));
    }
}
