/*
 * Keypad screen with three modes chosen by the "title" extra: "new" sets the first PIN, "own"
 * verifies it before opening AppLockerActivity, and any other value (AppLockerActivity sends
 * "edit") replaces it. The PIN is stored as an int under "password" in the "applocker"
 * preferences, the same value LockScreenActivity and SplashScreen read. Digit handling matches
 * LockScreenActivity; only the Enter action, SetPassword, differs.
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

public class PasswordScreen extends Activity implements View.OnClickListener {
    /**
     * Digits in the order typed. This list holds the entry, and pass is rebuilt from it on every
     * key.
     */
    private ArrayList<Integer> password = new ArrayList<>();
    private TextView pass_view;
    private String pass = "";
    private String title = "";
    private Button num_0, num_1, num_2, num_3, num_4, num_5, num_6, num_7, num_8, num_9, num_l, num_c;
    private SharedPreferences preferences;
    private SharedPreferences.Editor prefEditor;
    /**
     * Read once in onCreate, so "own" mode checks against the PIN as it was when the screen
     * opened.
     */
    private int defaultpassword = 0;
    private ImageView titlelayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);


        preferences = getSharedPreferences("applocker", MODE_PRIVATE);
        defaultpassword = preferences.getInt("password", 0);
        // Each caller shown passes "title": SplashScreen sends "new" or "own", and
        // AppLockerActivity sends "edit".
        title = getIntent().getExtras().get("title").toString();

        titlelayout = (ImageView) findViewById(R.id.lock_title);

        // Only the title image changes with the mode; the layout is the same splashscreen one.
        if (title.equals("new"))
            titlelayout.setBackgroundResource(R.drawable.setpassword);
        else if (title.equals("own"))
            titlelayout.setBackgroundResource(R.drawable.applocker);
        else
            titlelayout.setBackgroundResource(R.drawable.editpassword);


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
            SetPassword();

        } else if (v == num_c) {
            try {
                // Same no-op on an empty list as in LockScreenActivity: remove(-1) throws and is
                // caught.
                password.remove(password.size() - 1);
            } catch (Exception e) {
            } catch (Error e) {
            }

        }

        PrintPassword();
    }

    /**
     * Checks run in order. Fewer than two digits is refused in every mode, and parsing comes after
     * this check, so empty input only ever shows "Too Short". "own" then compares with the stored
     * PIN before the zero rule applies. A zero value is refused. "new" saves and opens
     * AppLockerActivity, and any other mode saves and returns to its caller.
     */
    private void SetPassword() {
        try {
            pass = "";
            for (int i = 0; i < password.size(); i++) {
                pass = pass + password.get(i);

            }
            if (pass.length() < 2) {
                Toast.makeText(this, "Too Short", Toast.LENGTH_SHORT).show();
            } else if (title.equals("own")) {
                if (defaultpassword == Integer.parseInt(pass)) {
                    Intent locker = new Intent(PasswordScreen.this, AppLockerActivity.class);
                    startActivity(locker);
                    finish();
                } else
                    Toast.makeText(this, "Incorrect Paccword", Toast.LENGTH_SHORT).show();
            } else if (Integer.parseInt(pass) == 0) {
                // 0 is what SplashScreen reads as "no password", so a new PIN such as "00" is refused.
                Toast.makeText(this, "Password can't be 0", Toast.LENGTH_SHORT).show();
            } else if (title.equals("new")) {
                prefEditor = preferences.edit();
                prefEditor.putInt("password", Integer.parseInt(pass));
                // commit writes synchronously, so the new PIN is stored before the next screen
                // reads it.
                prefEditor.commit();
                Toast.makeText(this, "Password set : " + pass, Toast.LENGTH_SHORT).show();
                // After a first PIN the user goes straight to the app list; SplashScreen has
                // already started DetectorService on this path.
                Intent locker = new Intent(PasswordScreen.this, AppLockerActivity.class);
                startActivity(locker);
                finish();

            } else {
                prefEditor = preferences.edit();
                prefEditor.putInt("password", Integer.parseInt(pass));
                prefEditor.commit();
                Toast.makeText(this, "Password set : " + pass, Toast.LENGTH_SHORT).show();
                // Edit mode returns to the AppLockerActivity that opened it.
                finish();
            }


        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    /**
     * Same display and key limits as LockScreenActivity: keys are disabled at nine digits and
     * enabled again below eight.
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
     * Enter and Clear are left alone, so they stay usable at the nine-digit limit.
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
