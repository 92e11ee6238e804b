/*
 * Stand-in for the Play Games app's achievements and leaderboard screens, which the clients' intents
 * open. With no Play Games app it shows a plain page listing what the intent carries (unlocked and
 * revealed achievements and steps, or the leaderboard id and scores); closing it returns
 * RESULT_CANCELED to the caller, as backing out of those screens does.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.TreeSet;

public class GamesScreenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder(getIntent().getAction());
        Bundle extras = getIntent().getExtras();
        for (String key : new TreeSet<>(extras.keySet())) {
            Object value = extras.get(key);
            if (value instanceof Bundle) {
                Bundle values = (Bundle) value;
                StringBuilder list = new StringBuilder();
                for (String id : new TreeSet<>(values.keySet())) {
                    list.append(list.length() == 0 ? "" : ", ").append(id).append('=').append(values.get(id));
                }
                value = list;
            }
            if (value != null) {
                text.append('\n').append(key).append(": ").append(value);
            }
        }
        TextView page = new TextView(this);
        page.setText(text);
        setContentView(page);
    }
}
