/*
 * Rebuilds the owner's shared view list from one activity and view, then hands a copy of it on,
 * either wrapped in ab$3$3 through p_2.ﾒ or straight to the owner.
 */
package com.ironsource.adqualitysdk.sdk.viewability;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

final class ab$3 extends it {

    private Activity activity;
    private View view;
    final ab owner;

    ab$3(ab owner,
                           Activity activity, View view) {
        this.owner = owner;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void ﻛ() {
        // Clearing first keeps views from an earlier run out of the new result.
        ab.access$35800(owner).clear();
        ab.access$35900(activity, view, ab.access$36300(owner), ab.e_2.access$37100(ab.access$36200(owner)),
                ab.e_2.access$37000(ab.access$36200(owner)), ab.e_2.access$36700(ab.access$36200(owner)),
                ab.access$35800(owner));
        if (kh.ﾇ(view, ab.access$36300(owner), null, ab.e_2.access$37000(ab.access$36200(owner)),
                ab.e_2.access$36700(ab.access$36200(owner)))) {
            // The root view joins the list only when kh.ﾇ accepts it.
            ab.access$35800(owner).add(view);
        }
        // The copy is unaffected by later clears of the shared list.
        ArrayList<View> viewArrayList = new ArrayList<>(ab.access$35800(owner));
        if (ab.e_2.access$36300(ab.access$36200(owner))) {
            p_2.ﾒ(new ab$3$3(this, viewArrayList));
            return;
        }
        ab.access$36100(owner, viewArrayList);
    }

}
