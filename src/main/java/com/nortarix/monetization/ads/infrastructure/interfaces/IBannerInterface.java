/*
 * Extends the common ad contract with banner operations. These create, show and refresh the banner
 * inside a given ViewGroup, remove it from an activity, and manage an optional PopupWindow host.
 * It adds a show flag set through setShouldShowFromCpp and the banner height.
 */
package com.nortarix.monetization.ads.infrastructure.interfaces;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public interface IBannerInterface extends IAdInterface {

    void create();

    void show(ViewGroup activityRoot);

    void refresh(ViewGroup activityContentView);


    /**
     * remove the banner
     */
    void remove(Activity activity);

    void createPopUpWindow();

    boolean hasPopUpWindow();

    PopupWindow getPopUpWindow();

    boolean getShouldShowFromCpp();

    void setShouldShowFromCpp(boolean shouldShowFromCpp);


    int getHeight();
}
