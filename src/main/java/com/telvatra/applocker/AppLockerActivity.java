/*
 * Lists installed apps in a grid and lets the user mark each one locked or unlocked, writing the
 * choice to MySQLiteHandler, which ActivityStartingHandler reads on every package change. onCreate
 * shows a modal progress dialog with a looping frame animation and creates an AppLoader that calls
 * AppsLoaded back with the list. Only then are the adapter and database set, so item clicks depend
 * on that callback having run. The toolbar icons open store pages or PasswordScreen in edit mode,
 * and the lifecycle methods forward to the StartApp ad object.
 */
package com.telvatra.applocker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appnext.appnextsdk.Appnext;
import com.telvatra.applocker.support.AppClickInterface;
import com.telvatra.applocker.support.AppListAdapter;
import com.telvatra.applocker.support.AppLoadedInterface;
import com.telvatra.applocker.support.AppLoader;
import com.telvatra.applocker.support.AppsPojo;
import com.telvatra.applocker.support.MySQLiteHandler;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;

import java.util.ArrayList;

public class AppLockerActivity extends Activity implements AppLoadedInterface, AppClickInterface, View.OnClickListener {
    private Dialog progress_dialog;
    private ImageView progress_indicator;
    private AnimationDrawable frameAnimation;
    private Handler handler;
    private Runnable frameRunnable;
    private Runnable retryAnimationRunnable;

    private GridView applist;
    private AppListAdapter adapter;
    private ArrayList<AppsPojo> apps;

    private AppLoader apploader;
    private MySQLiteHandler database;
    private ImageView more;
    private ImageView star;
    private ImageView editpass;
    Banner startAppBanner;

    LinearLayout adlayout;

    /**
     * Created at field initialisation with this activity as its context; onPause, onResume and
     * onBackPressed pass their events to it.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applocker);

        adlayout = (LinearLayout) findViewById(R.id.addpart);

        startAppBanner = new Banner(this);
        if (apps != null)
            apps.clear();

        more = (ImageView) findViewById(R.id.al_more);
        more.setOnClickListener(this);

        star = (ImageView) findViewById(R.id.al_star);
        star.setOnClickListener(this);

        editpass = (ImageView) findViewById(R.id.al_editpass);
        editpass.setOnClickListener(this);

        applist = (GridView) findViewById(R.id.appgrid);

        progress_dialog = new Dialog(this);
        progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress_dialog.setContentView(R.layout.progresslayout);
        // Not cancelable, so the user can't dismiss it before AppsLoaded does.
        progress_dialog.setCancelable(false);
        progress_indicator = (ImageView) progress_dialog.findViewById(R.id.progressindicator);
        progress_indicator.setBackgroundResource(R.drawable.myanimation);

        frameAnimation = (AnimationDrawable) progress_indicator.getBackground();
        // Keep looping instead of stopping after the last frame.
        frameAnimation.setOneShot(false);

        handler = new Handler();
        // Stopping and then starting rewinds the animation to its first frame.
        frameRunnable = new Runnable() {
            @Override
            public void run() {
                frameAnimation.stop();
                frameAnimation.start();
            }
        };

        retryAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        };

        progress_dialog.show();

        startAnimation();

        // Both arguments are this activity; the loaded list comes back through its AppsLoaded.
        apploader = new AppLoader(this, this);

        adlayout.removeAllViews();
        adlayout.addView(startAppBanner);

        Appnext appnext = new Appnext(this);
        appnext.setAppID("YOUR_APPNEXT_APP_ID");
        appnext.showBubble();
    }

    /**
     * If the dialog is showing, starts the animation and schedules eight restarts 250 ms apart, at
     * 250, 500 and so on up to 2000 ms. If it is not showing yet, tries again 250 ms later and
     * keeps retrying until it is.
     */
    private void startAnimation() {
        if (progress_dialog.isShowing()) {
            frameAnimation.start();

            handler.postDelayed(frameRunnable, 250);
            handler.postDelayed(frameRunnable, 250 * 2);
            handler.postDelayed(frameRunnable, 250 * 3);
            handler.postDelayed(frameRunnable, 250 * 4);
            handler.postDelayed(frameRunnable, 250 * 5);
            handler.postDelayed(frameRunnable, 250 * 6);
            handler.postDelayed(frameRunnable, 250 * 7);
            handler.postDelayed(frameRunnable, 250 * 8);

        } else
            handler.postDelayed(retryAnimationRunnable, 250);
    }

    @Override
    public void AppsLoaded(ArrayList<AppsPojo> apps) {
        // Kept so AppItemClicked can read and flip the locked flag of the clicked entry by
        // position.
        this.apps = apps;
        adapter = new AppListAdapter(this, apps, this);
        applist.setAdapter(adapter);
        applist.invalidate();

        database = MySQLiteHandler.getInstance(this);

        // Ends the loading state; this is the only place the dialog is dismissed.
        frameAnimation.stop();
        progress_dialog.dismiss();
    }

    /**
     * Toggles one app: a locked entry is deleted from the table and an unlocked one is added, by
     * package name, and the grid is refreshed to show the new state. ActivityStartingHandler picks
     * the change up the next time the foreground package changes.
     */
    @Override
    public void AppItemClicked(int position) {
        if (apps.get(position).isLocked()) {
            apps.get(position).locked = false;
            database.DeleteApp(apps.get(position).packagename);
        } else {
            apps.get(position).locked = true;
            database.AddApp(apps.get(position).packagename);
        }

        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        // The three icons are told apart by identity, compared against the views stored in
        // onCreate.
        if (v == more) {
            GoToMarket();
        } else if (v == star) {
            GoToMarket("com.telvatra.applocker");
        } else if (v == editpass) {
            Intent locker = new Intent(AppLockerActivity.this, PasswordScreen.class);
            // "edit" falls through to PasswordScreen's last branch, which saves the new PIN and
            // returns here.
            locker.putExtra("title", "edit");
            startActivity(locker);
        }

    }

    /**
     * Tries the market: scheme first. If no app handles it, startActivity throws and the https
     * Play Store page opens instead; a failure of that fallback is swallowed, so the click may do
     * nothing.
     */
    private void GoToMarket(String packagename) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
        } catch (Exception e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagename)));
            } catch (Exception e1) {
            }
        } catch (Error error) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packagename)));
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Same fallback as the one-argument form, for the developer page instead of a single app.
     */
    private void GoToMarket() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + "Example+Developer")));
        } catch (Exception e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + "Example+Developer")));
            } catch (Exception e1) {
            }
        } catch (Error error) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + "Example+Developer")));
            } catch (Exception e1) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startAppAd.onBackPressed();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }
}
