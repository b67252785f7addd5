/*
 * Robolectric tests of AppLockerActivity, the app list, checking the grid, the lock overlay, taps
 * that toggle rows in the lock table, the store buttons and the ad calls. The tests run it against
 * a shadow package manager holding fake launcher apps and a fresh lock database. listWithApps is
 * the shared setup: it registers the apps, locks Chat, sends AsyncTask work to a chosen executor,
 * builds the activity and drains the main looper. A collecting executor holds the activity in its
 * loading state, while Runnable::run loads at once.
 */
package com.telvatra.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.appnextsdk.Appnext;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;
import com.telvatra.applocker.support.MySQLiteHandler;
import com.telvatra.applocker.support.MySQLiteHandlerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class AppLockerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The handler keeps its database in statics, so without this a test would see rows an
        // earlier test added.
        MySQLiteHandlerTest.forgetDatabase();
    }

    /**
     * Registers one activity for the intent so package manager lookups for it return this entry.
     * The activity name is the package plus .Main, and the label is a non-localized string, so no
     * resources are needed.
     */
    private void resolve(Intent intent, String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** Two launcher apps besides this one, Chat locked beforehand; AppLoader's work goes to the given executor. */
    private ActivityController<AppLockerActivity> listWithApps(Executor loader) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        resolve(launcher, "com.example.mail", "Mail");
        resolve(launcher, "com.example.chat", "Chat");
        // The app's own package is registered too; the two-cell grid in the first test shows the
        // list leaves it out.
        resolve(launcher, "com.telvatra.applocker", "Security");
        // Chat is locked before the activity starts, so its cell should show the overlay on the
        // first load.
        MySQLiteHandler.getInstance(app).AddApp("com.example.chat");
        // AsyncTask background work goes to this executor; its results still reach the paused main
        // looper and run when it is idled.
        ShadowPausedAsyncTask.overrideExecutor(loader);
        ActivityController<AppLockerActivity> list = Robolectric.buildActivity(AppLockerActivity.class).setup();
        // Delivers main-thread work already posted, such as the results of a load that ran inline.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static boolean locked(ViewGroup cell) {
        Drawable overlay = ((ImageView) cell.findViewById(R.id.lock1)).getDrawable();
        // The overlay is lock_over, or a bitmap drawable without a bitmap once cleared.
        return overlay != null && overlay.getIntrinsicWidth() > 0;
    }

    @Test
    public void listShowsLauncherAppsWithLockOverlayAfterTheProgressDialog() {
        List<Runnable> loads = new ArrayList<>();
        // Collecting the loads instead of running them keeps the list loading, so the progress
        // dialog and its animation can be checked while it is open.
        Activity list = listWithApps(loads::add).get();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(((AnimationDrawable) progress.findViewById(R.id.progressindicator).getBackground()).isRunning());

        // Running the held loads and then idling the looper delivers their results, which should
        // dismiss the dialog and fill the grid.
        loads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        GridView grid = list.findViewById(R.id.appgrid);
        // Two cells, Mail then Chat in the order they were resolved, with this app left out.
        assertEquals(2, grid.getChildCount());
        ViewGroup mail = (ViewGroup) grid.getChildAt(0);
        ViewGroup chat = (ViewGroup) grid.getChildAt(1);
        assertEquals("Mail", ((TextView) mail.findViewById(R.id.name_1)).getText().toString());
        assertEquals("Chat", ((TextView) chat.findViewById(R.id.name_1)).getText().toString());
        assertNotNull(((ImageView) mail.findViewById(R.id.app1)).getDrawable());
        assertFalse(locked(mail));
        assertTrue(locked(chat));
    }

    @Test
    public void tapFlipsTheLockInTheTable() {
        Activity list = listWithApps(Runnable::run).get();
        GridView grid = list.findViewById(R.id.appgrid);
        MySQLiteHandler database = MySQLiteHandler.getInstance(app);

        // Each tap on the cell's frame flips the lock on screen and in the table. The second tap
        // must delete the row again, leaving only Chat, so the count is 1.
        grid.getChildAt(0).findViewById(R.id.framelayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locked((ViewGroup) grid.getChildAt(0)));
        assertTrue(database.GetAllApps().contains("com.example.mail"));

        grid.getChildAt(0).findViewById(R.id.framelayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(locked((ViewGroup) grid.getChildAt(0)));
        assertFalse(database.GetAllApps().contains("com.example.mail"));
        assertEquals(1, database.getAppsCount());
    }

    /**
     * Clicks a button and returns the data URI of the activity it started. getNextStartedActivity
     * consumes that intent, so successive calls see successive starts.
     */
    private String opened(Activity list, int button) {
        list.findViewById(button).performClick();
        return shadowOf(app).getNextStartedActivity().getData().toString();
    }

    @Test
    public void storeButtonsOpenTheMarketFirstAndTheWebWithoutIt() {
        Activity list = listWithApps(Runnable::run).get();
        // While checkActivities is off, every intent counts as resolvable, so the market links are
        // the ones opened.
        assertEquals("market://developer?id=Example+Developer", opened(list, R.id.al_more));
        assertEquals("market://details?id=com.telvatra.applocker", opened(list, R.id.al_star));

        // From here an intent starts only if an activity resolves it. Nothing handles the market
        // links, so the buttons must fall back to the web pages, which the browser registered
        // below does handle.
        shadowOf(app).checkActivities(true);
        for (String page : new String[]{"developer?id=Example+Developer", "details?id=com.telvatra.applocker"})
            resolve(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + page)), "com.example.browser", "Browser");
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", opened(list, R.id.al_more));
        assertEquals("https://play.google.com/store/apps/details?id=com.telvatra.applocker", opened(list, R.id.al_star));
    }

    @Test
    public void adsStandInTheListAndFollowItsLifecycle() {
        // bubblesShown is static and keeps counts from earlier tests, so the check is relative to
        // its value here.
        int bubbles = Appnext.bubblesShown;
        ActivityController<AppLockerActivity> controller = listWithApps(Runnable::run);
        Activity list = controller.get();
        assertTrue(((ViewGroup) list.findViewById(R.id.addpart)).getChildAt(0) instanceof Banner);
        assertEquals(bubbles + 1, Appnext.bubblesShown);

        StartAppAd ad = ReflectionHelpers.getField(list, "startAppAd");
        // setup already resumed the activity once, so one pause and resume gives 1 pause and 2
        // resumes.
        controller.pause().resume();
        assertEquals(1, ad.pauses);
        assertEquals(2, ad.resumes);
        // Back must reach the ad and then finish the activity.
        list.onBackPressed();
        assertEquals(1, ad.backPresses);
        assertTrue(list.isFinishing());
    }
}
