/*
 * Stand-in for Play's in-app update screen, which a started update flow opens for result. It shows
 * the offered version and the update type (flexible or immediate) and one button, "Update": pressing
 * it accepts the update (the store downloads it) and returns RESULT_OK; closing it returns
 * RESULT_CANCELED to the caller and nothing is downloaded.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppUpdateScreenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int version = getIntent().getIntExtra("version_code", 0);
        TextView text = new TextView(this);
        text.setText("Version " + version + "\n"
                + (getIntent().getIntExtra("update_type", 0) == 1 ? "Immediate" : "Flexible") + " update");
        Button update = new Button(this);
        update.setId(android.R.id.button1);
        update.setText("Update");
        update.setOnClickListener(v -> {
            AppUpdateManager.accept(version);
            setResult(RESULT_OK);
            finish();
        });
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(text);
        page.addView(update);
        setContentView(page);
    }
}
