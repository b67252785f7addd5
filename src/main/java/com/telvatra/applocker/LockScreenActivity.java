/*
 * Shows a numeric keypad over an app that ActivityStartingHandler has blocked and compares the
 * digits typed with the PIN stored under "password" in the "applocker" preferences. The intent
 * that starts it carries the blocked package, the class and a one-use token. A correct PIN sends
 * these back as an ACTION_APPLICATION_PASSED broadcast, which lifts the lock; Back sends the user
 * home and leaves the lock in place. onClick edits the digit list, and PrintPassword redraws it
 * after every key.
 */
package com.telvatra.applocker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class LockScreenActivity extends Activity implements View.OnClickListener {
    /**
     * Action both sides use for the unlock broadcast; ActivityStartingHandler registers its
     * receiver for it.
     */
    public static final String ACTION_APPLICATION_PASSED = "com.telvatra.applocker.applicationpassedtest";
    public static final String EXTRA_PACKAGE_NAME = "com.telvatra.applocker.extra.package.name";
    public static final String EXTRA_UNLOCK_TOKEN = "com.telvatra.applocker.extra.unlock.token";

    private ArrayList<Integer> password = new ArrayList<>();
    private TextView pass_view;
    private String pass = "";
    private Button num_0, num_1, num_2, num_3, num_4, num_5, num_6, num_7, num_8, num_9, num_l, num_c;
    private SharedPreferences preferences;
    private SharedPreferences.Editor prefEditor;
    /**
     * Stored PIN, read once in onCreate; 0 when none has been set.
     */
    private int defaultpassword = 0;
    private ImageView titlelayout;
    /**
     * The extra keys ActivityStartingHandler sends; the values received are kept per screen below.
     */
    public static String BlockedPackageName = "locked package name";
    public static String BlockedActivityName = "locked activity name";
    /**
     * Read from the launch intent; blockedpackage goes back out in the success broadcast.
     */
    private String blockedpackage, blockedactivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        try {
            // Any exception is swallowed, leaving the values unset.
            blockedpackage = getIntent().getExtras().get(BlockedPackageName).toString();
            blockedactivity = getIntent().getExtras().get(BlockedActivityName).toString();
        } catch (Exception e) {
        } catch (Error e) {
        }

        preferences = getSharedPreferences("applocker", MODE_PRIVATE);
        defaultpassword = preferences.getInt("password", 0);

        titlelayout = (ImageView) findViewById(R.id.lock_title);
        titlelayout.setBackgroundResource(R.drawable.applocked);

        pass_view = (TextView) findViewById(R.id.textview);

        num_0 = (Button) findViewById(R.id.but_0);
        num_0.setOnClickListener(this);
        num_1 = (Button) findViewById(R.id.but_1);
        num_1.setOnClickListener(this);
        num_2 = (Button) findViewById(R.id.but_2);
        num_2.setOnClickListener(this);
        num_3 = (Button) findViewById(R.id.but_3);
        num_3.setOnClickListener(this);
        num_4 = (Button) findViewById(R.id.but_4);
        num_4.setOnClickListener(this);
        num_5 = (Button) findViewById(R.id.but_5);
        num_5.setOnClickListener(this);
        num_6 = (Button) findViewById(R.id.but_6);
        num_6.setOnClickListener(this);
        num_7 = (Button) findViewById(R.id.but_7);
        num_7.setOnClickListener(this);
        num_8 = (Button) findViewById(R.id.but_8);
        num_8.setOnClickListener(this);
        num_9 = (Button) findViewById(R.id.but_9);
        num_9.setOnClickListener(this);
        num_l = (Button) findViewById(R.id.but_l);
        num_l.setOnClickListener(this);
        num_c = (Button) findViewById(R.id.but_c);
        num_c.setOnClickListener(this);
    }


    private void test_passed() {
        // setPackage limits delivery to receivers in this app. The token is copied unchanged from
        // the launch intent, because the receiver accepts only a token it issued. The package goes
        // under the plain "BlockedPackageName" key, which is the key the receiver reads.
        Intent intent = new Intent()
                .setAction(ACTION_APPLICATION_PASSED)
                .setPackage(getPackageName())
                .putExtra(EXTRA_UNLOCK_TOKEN, getIntent().getStringExtra(EXTRA_UNLOCK_TOKEN))
                .putExtra(EXTRA_PACKAGE_NAME, getIntent().getStringExtra(BlockedPackageName))
                .putExtra("BlockedPackageName", blockedpackage);
        sendBroadcast(intent);

        // Closing the lock screen uncovers the app underneath.
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Goes to the home screen instead of back to the locked app, and no broadcast is sent, so
        // the lock stays.
        intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == num_0) {
            password.add(0);
        } else if (v == num_1) {
            password.add(1);
        } else if (v == num_2) {
            password.add(2);
        } else if (v == num_3) {
            password.add(3);
        } else if (v == num_4) {
            password.add(4);
        } else if (v == num_5) {
            password.add(5);
        } else if (v == num_6) {
            password.add(6);
        } else if (v == num_7) {
            password.add(7);
        } else if (v == num_8) {
            password.add(8);
        } else if (v == num_9) {
            password.add(9);
        } else if (v == num_l) {
            CheckPassword();

        } else if (v == num_c) {
            try {
                // With no digits, remove(-1) throws and the catch turns Clear into a no-op.
                password.remove(password.size() - 1);
            } catch (Exception e) {
            } catch (Error e) {
            }

        }

        PrintPassword();
    }

    /**
     * Joins the digits and parses them, so they compare as a number: 0042 and 42 both give 42.
     * With no digits, parseInt("") throws and the press is silently ignored. A mismatch shows a
     * toast and keeps the entry for editing.
     */
    private void CheckPassword() {
        try {
            pass = "";
            for (int i = 0; i < password.size(); i++) {
                pass = pass + password.get(i);

            }

            if (defaultpassword == Integer.parseInt(pass)) {
                test_passed();
            } else {
                Toast.makeText(this, "Incorrect Paccword", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    /**
     * Rebuilds the shown text from the digit list. Keys are disabled once a ninth digit exists (i
     * reaches 8) and enabled again only when fewer than eight remain; with exactly eight they keep
     * their state. So at most nine digits, up to 999,999,999, are entered, which still parse as an
     * int.
     */
    private void PrintPassword() {
        try {
            pass = "";
            for (int i = 0; i < password.size(); i++) {
                pass = pass + password.get(i);
                if (i == 8) {
                    EnableKeypad(false);
                }
            }

            pass_view.setText("");
            pass_view.setText(pass);
            if (password.size() < 8)
                EnableKeypad(true);

        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    /**
     * Covers only the ten digit keys; Enter and Clear stay usable, so a full entry can still be
     * checked or shortened.
     */
    private void EnableKeypad(boolean enable) {
        num_0.setEnabled(enable);
        num_1.setEnabled(enable);
        num_2.setEnabled(enable);
        num_3.setEnabled(enable);
        num_4.setEnabled(enable);
        num_5.setEnabled(enable);
        num_6.setEnabled(enable);
        num_7.setEnabled(enable);
        num_8.setEnabled(enable);
        num_9.setEnabled(enable);
    }
}
