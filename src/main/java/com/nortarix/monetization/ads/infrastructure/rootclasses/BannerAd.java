/*
 * Shared base for banner ads, holding an optional popup window and the show-permission flag
 * mShouldShowFromCpp. handleAdLifeCycle turns load results into loading and loaded state, popup
 * visibility and reload handling, and turns clicks into an analytics report, all under the
 * inherited LOCK_LIFE_CYCLE. Subclasses that report no popup skip the visibility changes.
 */
package com.nortarix.monetization.ads.infrastructure.rootclasses;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.nortarix.global_module.Logger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.FireBaseAnalytics;
import com.nortarix.monetization.ads.infrastructure.enums.AdEvents;
import com.nortarix.monetization.ads.infrastructure.enums.EFullAdLifeCycle;
import com.nortarix.monetization.ads.infrastructure.interfaces.IBannerInterface;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BannerAd extends Ad implements IBannerInterface {

	protected PopupWindow mPopupWindow;

	/**
	 * Atomic so the flag can be read and written from different threads without taking the
	 * lifecycle lock. It starts false, so a banner is not permitted to show until something sets
	 * it true.
	 */
	protected final AtomicBoolean mShouldShowFromCpp;

	protected BannerAd(Activity activity, AdsModule adsModule) {
		super(activity, adsModule);
		mShouldShowFromCpp = new AtomicBoolean(false);
	}

	@Override
	public PopupWindow getPopUpWindow() {
		return mPopupWindow;
	}

	@Override
	public boolean getShouldShowFromCpp() {
		return mShouldShowFromCpp.get();
	}


	protected void handleAdLifeCycle(EFullAdLifeCycle adLifeCycle) {
		handleAdLifeCycle(adLifeCycle, null);
	}

	/**
	 * Holding LOCK_LIFE_CYCLE keeps the loading, loaded and visibility updates of one event from
	 * interleaving with another event's. Events without a case here, such as DISMISSED,
	 * IMPRESSION, SHOW_FAIL and SHOW_SUCCESS, change nothing.
	 */
	protected void handleAdLifeCycle(EFullAdLifeCycle adLifeCycle, String error) {
		synchronized (LOCK_LIFE_CYCLE) {
			switch (adLifeCycle) {
				case LOADED_SUCCESS:
					setIsLoading(false);
					// Popup changes happen only when a subclass reports a popup.
					if (hasPopUpWindow()) {
						getPopUpWindow().getContentView().setVisibility(View.VISIBLE);
					}
					setIsLoaded(true);
					resetReloadHandler();
					break;
				case LOADED_FAIL:
					Logger.logmsg("nortarix_max_banner", "Banner ad failed  3.1 to load.");
					setIsLoading(false);
					Logger.logmsg("nortarix_max_banner", "Banner ad failed  4 to load.");
					if (hasPopUpWindow() && getPopUpWindow().getContentView() != null) {
						// GONE collapses the popup content rather than only hiding it.
						getPopUpWindow().getContentView().setVisibility(View.GONE);
					}
					Logger.logmsg("nortarix_max_banner", "Banner ad failed  5 to load.");

					setIsLoaded(false);
					// Reload handling starts only after the state reads as neither loading nor
					// loaded.
					handleReloadActionOnFailedLoad();
					break;
				case CLICKED:
					FireBaseAnalytics.reportFireBaseRegularAdEvent(getAdType(), AdEvents.BANNER_TAP, getActivity());
					break;
			}
		}
	}

	@Override
	public void setShouldShowFromCpp(boolean shouldShowFromCpp) {
		mShouldShowFromCpp.set(shouldShowFromCpp);
	}
}
