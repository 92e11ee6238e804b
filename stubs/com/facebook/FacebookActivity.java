/*
 * Stand-in for the Facebook SDK's login screen (com.facebook, no Facebook server here): it asks for
 * the requested permissions with "Continue" (granted, RESULT_OK) and "Cancel" (RESULT_CANCELED).
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class FacebookActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "com.facebook.permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView ask = new TextView(this);
        ask.setText("Log in with Facebook\npermissions: " + permissions);
        Button accept = new Button(this);
        accept.setText("Continue");
        accept.setOnClickListener(v -> {
            // Grants every requested permission as asked; a real login may grant fewer when the
            // user declines some.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_PERMISSIONS, permissions));
            finish();
        });
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        page.addView(ask);
        page.addView(accept);
        page.addView(cancel);
        setContentView(page);
    }
}
