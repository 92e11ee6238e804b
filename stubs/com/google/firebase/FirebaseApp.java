/* Stand-in for Firebase core (FirebaseApp): the default app that initializeApp registers for the process. */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> sApps = new ArrayList<>();

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sApps.isEmpty()) {
            sApps.add(new FirebaseApp());
        }
        return sApps.get(0);
    }
}
