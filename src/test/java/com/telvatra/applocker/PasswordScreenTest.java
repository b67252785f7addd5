/*
 * Robolectric tests of PasswordScreen, the numeric keypad that sets, checks and changes the PIN
 * stored as an int under password in the applocker preferences. Each test reaches the screen the
 * way SplashScreen or AppLockerActivity would, by taking the intent they start. It then presses
 * digits, C to delete and L to submit, and checks the toasts, the stored value, the display, the
 * title image and the activity that follows. type and titleImage are also used by
 * DetectorServiceTest.
 */
package com.telvatra.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordScreenTest {
    /**
     * Indexed by digit value, so DIGITS[c - '0'] is the button for character c.
     */
    private static final int[] DIGITS = {R.id.but_0, R.id.but_1, R.id.but_2, R.id.but_3, R.id.but_4,
            R.id.but_5, R.id.but_6, R.id.but_7, R.id.but_8, R.id.but_9};

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app from SplashScreen and opens the PasswordScreen it asks for. */
    private Activity passwordScreenFromSplash(int storedPin, int titleImage) {
        // A stored PIN of 0 writes nothing, so the splash finds no PIN and asks for a new one.
        if (storedPin != 0)
            app.getSharedPreferences("applocker", Context.MODE_PRIVATE).edit().putInt("password", storedPin).commit();
        Robolectric.buildActivity(SplashScreen.class).setup();
        Activity screen = Robolectric.buildActivity(PasswordScreen.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(titleImage, titleImage(screen));
        return screen;
    }

    static int titleImage(Activity screen) {
        // Reads the resource id the title's background was loaded from, which tells the set, enter
        // and edit modes apart.
        return shadowOf(screen.findViewById(R.id.lock_title).getBackground()).getCreatedFromResId();
    }

    /**
     * Only the characters 0 to 9 work; any other character indexes outside DIGITS.
     */
    static void type(Activity screen, String digits) {
        for (char c : digits.toCharArray())
            screen.findViewById(DIGITS[c - '0']).performClick();
    }

    private static String shown(Activity screen) {
        return ((TextView) screen.findViewById(R.id.textview)).getText().toString();
    }

    private int storedPin() {
        return app.getSharedPreferences("applocker", Context.MODE_PRIVATE).getInt("password", 0);
    }

    private void assertOpened(Class<?> activity) {
        assertEquals(activity.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstPinIsTypedAndStored() {
        Activity screen = passwordScreenFromSplash(0, R.drawable.setpassword);

        // C on an empty entry leaves it empty.
        screen.findViewById(R.id.but_c).performClick();
        assertEquals("", shown(screen));
        type(screen, "0");
        screen.findViewById(R.id.but_l).performClick();
        assertEquals("Too Short", ShadowToast.getTextOfLatestToast());
        // Two zeros pass the length check, but the value 0 is refused and nothing is stored.
        type(screen, "0");
        screen.findViewById(R.id.but_l).performClick();
        assertEquals("Password can't be 0", ShadowToast.getTextOfLatestToast());
        assertFalse(app.getSharedPreferences("applocker", Context.MODE_PRIVATE).contains("password"));
        assertFalse(screen.isFinishing());

        // Two deletes clear "00"; "57" is then accepted, so two digits are enough.
        screen.findViewById(R.id.but_c).performClick();
        screen.findViewById(R.id.but_c).performClick();
        type(screen, "57");
        assertEquals("57", shown(screen));
        screen.findViewById(R.id.but_l).performClick();
        assertEquals(57, storedPin());
        assertEquals("Password set : 57", ShadowToast.getTextOfLatestToast());
        assertOpened(AppLockerActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void keypadTurnsOffAtNineDigitsAndOnBelowEight() {
        Activity screen = passwordScreenFromSplash(0, R.drawable.setpassword);
        // Eight digits leave the keypad on; the ninth fills the entry and turns the digit buttons
        // off.
        type(screen, "12345678");
        assertTrue(screen.findViewById(R.id.but_9).isEnabled());
        type(screen, "9");
        assertEquals("123456789", shown(screen));
        assertFalse(screen.findViewById(R.id.but_9).isEnabled());

        // Deleting back to eight digits still leaves the keypad off; only at seven is it on again.
        screen.findViewById(R.id.but_c).performClick();
        assertEquals("12345678", shown(screen));
        assertFalse(screen.findViewById(R.id.but_0).isEnabled());
        screen.findViewById(R.id.but_c).performClick();
        assertTrue(screen.findViewById(R.id.but_0).isEnabled());
    }

    @Test
    public void storedPinOpensTheListOnlyWhenRight() {
        Activity screen = passwordScreenFromSplash(4321, R.drawable.applocker);
        // 4320 differs from the stored 4321 only in the last digit and is refused.
        type(screen, "4320");
        screen.findViewById(R.id.but_l).performClick();
        assertEquals("Incorrect Paccword", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.but_c).performClick();
        // Replacing the last digit with 1 gives 4321, the stored PIN.
        type(screen, "1");
        screen.findViewById(R.id.but_l).performClick();
        assertOpened(AppLockerActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void editPinFromTheListStoresItAndGoesBack() {
        // Loading runs inline, so the list is filled before the edit button is clicked.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity list = Robolectric.buildActivity(AppLockerActivity.class).setup().get();
        list.findViewById(R.id.al_editpass).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(PasswordScreen.class, edit).setup().get();
        assertEquals(R.drawable.editpassword, titleImage(screen));

        type(screen, "2468");
        screen.findViewById(R.id.but_l).performClick();
        assertEquals(2468, storedPin());
        assertEquals("Password set : 2468", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Editing returns to the list by finishing alone; no new activity is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
