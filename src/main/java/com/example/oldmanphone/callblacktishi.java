/*
 * Shows the prompt text from titext and the number from phoneNumber. The call button dials through
 * PhoneUtils.directCall and then closes the screen; cancel only closes it.
 */
package com.example.oldmanphone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.phone.util.PhoneUtils;

// Asks before calling a blacklisted or unknown number
public class callblacktishi extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callblacktishi);
        // Final, so the click listener dials exactly the number shown, as it was passed in, e.g.
        // with dashes kept.
        final String number = getIntent().getStringExtra("phoneNumber");
        ((TextView) findViewById(R.id.titext)).setText(getIntent().getStringExtra("titext"));
        ((TextView) findViewById(R.id.phonenumber)).setText(number);
        findViewById(R.id.callbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.directCall(callblacktishi.this, number);
                // Runs after directCall has started the call intent, so the prompt closes only
                // once the call is under way.
                finish();
            }
        });
        findViewById(R.id.cancelbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
