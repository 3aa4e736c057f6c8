/*
 * A dialog-style screen built entirely from intent extras: the title, the message, an icon, and
 * the OK and cancel labels. OK returns RESULT_OK and copies the resultvalue extra back; cancel
 * returns RESULT_CANCELED with no data. An empty OK label keeps the layout's default text, and an
 * empty cancel label hides the cancel button.
 */
package com.example.oldmanphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class Messagebox extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagebox);
        // intent is final so that the click listeners can read the original extras. An icontype of
        // 1, or no icontype, gives the info icon; any other value gives the alert icon.
        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.messagetxt)).setText(intent.getStringExtra("messagetxt"));
        ((ImageView) findViewById(R.id.icon)).setImageResource(intent.getIntExtra("icontype", 1) == 1
                ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);

        Button okButton = findViewById(R.id.okbtn);
        String okText = intent.getStringExtra("okbtntxt");
        // okbtntxt and cancelbtntxt must be present: getStringExtra returns null for a missing
        // extra, and isEmpty would then throw.
        if (!okText.isEmpty()) {
            okButton.setText(okText);
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("resultvalue", intent.getStringExtra("resultvalue")));
                finish();
            }
        });

        Button cancelButton = findViewById(R.id.cancelbtn);
        String cancelText = intent.getStringExtra("cancelbtntxt");
        if (cancelText.isEmpty()) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelText);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
