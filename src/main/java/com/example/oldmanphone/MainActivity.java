/*
 * Main screen. initPaths runs before the layout is set up, then two buttons are wired to open the
 * notices and inquiry screens, and the announcer starts. The announcer posts itself back on
 * handler after each run and keeps repeating until onDestroy removes it.
 */
package com.example.oldmanphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.phone.util.PhoneUtils;

public class MainActivity extends Activity {
    public Handler handler = new Handler();

    // Announces the hour, then runs again at the next full hour
    public Runnable announcer = new Runnable() {
        @Override
        public void run() {
            PhoneUtils.announceHourly();
            handler.postDelayed(this, PhoneUtils.nextHourMillis() - System.currentTimeMillis());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before anything reads the AppState paths; the tests check that the photo,
        // voice, icon and contact folders exist once the screen has started.
        PhoneUtils.initPaths(this);
        setContentView(R.layout.activity_main);
        openOnClick(R.id.informationbtn, Information.class);
        openOnClick(R.id.inquirybtn, Inquiry.class);
        // Called directly, so the first announcement check happens at start and not one hour
        // later.
        announcer.run();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the runnable would keep posting itself after the activity is gone.
        handler.removeCallbacks(announcer);
    }

    public void openOnClick(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // REORDER_TO_FRONT brings an existing instance of the screen forward instead of
                // stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.setClass(MainActivity.this, screen);
                startActivity(intent);
            }
        });
    }
}
