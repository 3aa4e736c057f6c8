/*
 * Shows a web page: the headtitle extra goes into the header, the url extra is loaded into the
 * WebView, and the return button closes the screen.
 */
package com.example.oldmanphone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class Web extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.headtitle)).setText(getIntent().getStringExtra("headtitle"));
        ((WebView) findViewById(R.id.webView1)).loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.returnbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes the screen; it does not step back through the WebView's history.
                finish();
            }
        });
    }
}
