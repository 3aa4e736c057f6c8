/*
 * Collects a free-text inquiry and posts it, with device details, to the server script
 * inquiry_save.php under app_url. The submit handler checks the text and the network, builds an
 * ordered parameter map and hands it to a PostTask whose ResultCallback receives this activity.
 * The help button opens a help page in the Web screen, and a result for request code 1 closes the
 * screen.
 */
package com.example.oldmanphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import app.phone.util.AppState;
import app.phone.util.PhoneUtils;
import app.phone.util.PostTask;
import app.phone.util.ResultCallback;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class Inquiry extends Activity {
    public EditText inputField;
    public Button submitButton;
    /**
     * Holds the most recently started upload; it is replaced on each submit that sends.
     */
    public PostTask submitTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry);

        ImageButton returnButton = findViewById(R.id.returnbtn);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(Inquiry.this);
            }
        });

        inputField = findViewById(R.id.editTextTextMultiLine);
        findViewById(R.id.submitbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once so a second tap cannot post twice; isCanceled
                // stays true on every path that sends nothing, and only those paths enable it
                // again, so after a send the button stays disabled.
                v.setEnabled(false);
                boolean isCanceled = true;
                String inputText = inputField.getText().toString().trim();

                // The input is trimmed first, so text made only of spaces counts as empty and
                // focus returns to the field.
                if (inputText.equals("")) {
                    PhoneUtils.showMessageBox(Inquiry.this,
                            getString(R.string.MessageTitle),
                            getString(R.string.inquirytitle),
                            "",
                            "",
                            1,
                            "",
                            0);
                    inputField.requestFocus();
                } else if (PhoneUtils.getNetworkType(null) < 0) {
                    PhoneUtils.showMessageBox(Inquiry.this,
                            getString(R.string.MessageTitle),
                            getString(R.string.connectionErr),
                            "",
                            "",
                            1,
                            "",
                            0);
                } else {
                    // LinkedHashMap keeps the keys in the order they are put here for whatever
                    // iterates the map.
                    HashMap<String, String> params = new LinkedHashMap<>();
                    params.put("0-action", "inquiry");
                    params.put("0-DeviceSystem", "android");
                    params.put("0-Tag", "Magnifying");
                    params.put("0-Name", getString(R.string.app_name) + AppState.appNameSuffix);

                    // Brand falls back to empty when Build.BRAND is null, which gives a leading
                    // space before the model, as in " X" for model X.
                    String brand = "";
                    try {
                        if (Build.BRAND != null) {
                            brand = Build.BRAND;
                        }
                    } catch (Exception ignored) {
                    }
                    params.put("0-brand", brand + " " + Build.MODEL);
                    params.put("0-version", String.valueOf(Build.VERSION.SDK_INT));
                    params.put("0-Content", inputText);

                    // The base URL comes from app_url, and the script name is passed to execute.
                    submitTask = new PostTask(getString(R.string.app_url));
                    submitTask.callback = new ResultCallback(Inquiry.this);
                    submitTask.params = params;
                    submitTask.execute("inquiry_save.php");
                    isCanceled = false;
                }

                if (isCanceled) {
                    v.setEnabled(true);
                }
            }
        });

        Button helpButton = findViewById(R.id.heltbtn);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed help page under app_url in the Web screen, titled with the help
                // string and reusing a running Web activity through REORDER_TO_FRONT.
                String url = getString(R.string.app_url) + "APP/apphtml.php?action=showhtml&vid=2269&fontsize=18";
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("url", url);
                intent.putExtra("headtitle", getString(R.string.help));
                intent.setClass(Inquiry.this, Web.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 closes this screen with the same exit as the return button; other codes
        // are ignored.
        if (requestCode == 1) {
            finish();
            overridePendingTransition(-1, -1);
        }
    }

    public static void close(Inquiry activity) {
        activity.finish();
        activity.overridePendingTransition(-1, -1);
    }
}
