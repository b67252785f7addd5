/*
 * Routes startup by the stored PIN. A value of 0 means none is set, so it starts DetectorService
 * and opens PasswordScreen in "new" mode; any other value opens it in "own" mode to verify. Either
 * way it then finishes.
 */
package com.telvatra.applocker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.startapp.android.publish.StartAppSDK;

public class SplashScreen extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);


        SharedPreferences preferences = getSharedPreferences("applocker", MODE_PRIVATE);
        int defaultpassword = preferences.getInt("password", 0);
        Intent locker = new Intent(SplashScreen.this, PasswordScreen.class);

        if (defaultpassword != 0) {
            locker.putExtra("title", "own");
            startActivity(locker);
            finish();
        } else {
            startService(new Intent(this, DetectorService.class));
            locker.putExtra("title", "new");
            startActivity(locker);
            finish();
        }

        // finish() doesn't return from onCreate, so this still runs, starting the service again
        // when its static running flag is false.
        try {
            if (!DetectorService.running)
                startService(new Intent(this, DetectorService.class));
        } catch (Exception ignored) {
        } catch (Error ignored) {
        }

    }
}
