/* Stand-in for Play Games Services v2 (PlayGamesSdk), a sign-in service that can't be had here.
 * The stand-in needs no set-up: its clients keep one local player's data in memory (see PlayGames). */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
    }
}
