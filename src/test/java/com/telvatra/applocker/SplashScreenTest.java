/*
 * Robolectric tests of SplashScreen, checking that it initializes the StartApp SDK and starts
 * DetectorService unless its static running flag is set. It then opens PasswordScreen with title
 * new when no PIN is stored and own when one is. tearDown clears the flag, since it is static and
 * would carry into other tests.
 */
package com.telvatra.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.startapp.android.publish.StartAppSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        DetectorService.running = false;
    }

    /**
     * Checks that the next started activity is PasswordScreen and that its title extra names the
     * expected mode.
     */
    private void assertOpens(String title) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PasswordScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("title"));
    }

    @Test
    public void firstStartAsksForANewPinAndStartsTheWatch() {
        Robolectric.buildActivity(SplashScreen.class).setup();

        assertEquals("YOUR_APP_ID", StartAppSDK.appId);
        assertEquals(DetectorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertOpens("new");
    }

    @Test
    public void storedPinAsksForItAndStartsTheWatchOnlyWhenNotRunning() {
        app.getSharedPreferences("applocker", Context.MODE_PRIVATE).edit().putInt("password", 1234).commit();
        ShadowApplication shadowApp = shadowOf(app);

        Robolectric.buildActivity(SplashScreen.class).setup();
        assertEquals(DetectorService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertOpens("own");

        // With the flag set by hand, a second splash skips the service start but still asks for
        // the PIN.
        DetectorService.running = true;
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertNull(shadowApp.getNextStartedService());
        assertOpens("own");
    }
}
