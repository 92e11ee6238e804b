/*
 * Banner ad backed by a MAdsSDK banner handler. create obtains the handler with adEventListener,
 * and load requests an ad. The listener's callbacks then feed handleAdLifeCycle, analytics,
 * revenue tracking and deferred showing. show displays the banner at the bottom once it is loaded
 * and permitted by mShouldShowFromCpp; otherwise it sets needToShowAfterLoad so that onAdLoaded
 * shows it later. remove hides the banner and clears that request. show and remove also force the
 * visibility of views in the activity's content tree whose classes belong to the mediation
 * packages, using mMaXAdViewVisible to track which state was last applied.
 */
package com.nortarix.monetization.ads.mediators.max;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.FireBaseAnalytics;
import com.nortarix.monetization.ads.infrastructure.enums.EFullAdLifeCycle;
import com.nortarix.monetization.ads.infrastructure.enums.EMediators;
import com.nortarix.monetization.ads.infrastructure.interfaces.IBannerInterface;
import com.nortarix.monetization.ads.infrastructure.rootclasses.BannerAd;
import com.velsavio.bubbles.useracquisition.UserAcquisition;
import com.velsavio.madsandroidsdk.MAdsSDK;
import com.velsavio.madsandroidsdk.base.ImpressionData;
import com.velsavio.madsandroidsdk.base.MediationAdInfo;
import com.velsavio.madsandroidsdk.base.adHandler.BannersAdHandler;
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener;
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters;
import com.velsavio.madsandroidsdk.parameters.AdShowParameters;
import com.velsavio.madsandroidsdk.utils.BannerPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MaxBanner extends BannerAd implements IBannerInterface {
	/**
	 * Null until create runs. load calls loadAd on it without a null check, so create must come
	 * before load.
	 */
	private BannersAdHandler adHandler;
	/**
	 * Revenue of the latest impression, attached to later click and dismiss events. It is 0 until
	 * the first impression.
	 */
	private double mAdRevenue;
	/**
	 * Set when show is requested before the ad can be displayed. onAdLoaded consumes it, and
	 * remove and a successful show clear it.
	 */
	private boolean needToShowAfterLoad = false;

	/**
	 * The compareAndSet calls in show and remove mean the descendant walk runs only on a real
	 * change between visible and invisible.
	 */
	private final AtomicBoolean mMaXAdViewVisible = new AtomicBoolean(false);

	public MaxBanner(Activity activity, AdsModule adsModule) {
		super(activity, adsModule);
	}

	/**
	 * Walks the tree depth first and returns the root's children together with their subtrees; a
	 * view that is not a ViewGroup yields a list holding just that view.
	 */
	public static List<View> getAllDescendants(View view) {
		List<View> descendants = new ArrayList<>();

		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View childView = viewGroup.getChildAt(i);
				descendants.add(childView);
				descendants.addAll(getAllDescendants(childView)); // Recursively add descendants
			}
		} else {
			descendants.add(view); // Add the view itself if it's not a ViewGroup
		}

		return descendants;
	}


	private double getRevenue() {
		return mAdRevenue;
	}
	/**
	 * Handed to the SDK in create; its callbacks are how load, impression, click and show results
	 * reach this class.
	 */
	private final IMediationAdBannerEventListener adEventListener = new IMediationAdBannerEventListener() {
		public void onAdClicked(@NonNull MediationAdInfo adInfo, String placement) {
			Logger.logmsg(getLogTags(), "Banner ad clicked. Network is [%s]", adInfo.getNetworkName());
			handleAdLifeCycle(EFullAdLifeCycle.CLICKED);

			AdsModule.sendGoliathEventInterBanner(EAdType.BANNER.name(), AdsModule.LoadStep.Click, getRevenue());
		}

		public void onAdCollapsed(@NonNull MediationAdInfo adInfo, String placement) {
			Logger.logmsg(getLogTags(), "Banner ad collapsed. Network is [%s]", adInfo.getNetworkName());
		}

		public void onAdDismissed(@NonNull MediationAdInfo adInfo, String placement) {
			Logger.logmsg(getLogTags(), "Banner ad hidden. Network is [%s]", adInfo.getNetworkName());
			// BannerAd's handleAdLifeCycle has no DISMISSED case, so only the logging and the
			// event send have any effect here.
			handleAdLifeCycle(EFullAdLifeCycle.DISMISSED);
			AdsModule.sendGoliathEventInterBanner(EAdType.BANNER.name(), "dismissed", getRevenue());
		}

		public void onAdExpanded(MediationAdInfo adInfo, String placement) {
			Logger.logmsg(getLogTags(), "Banner ad expanded. Network is [%s]", adInfo.getNetworkName());
		}

		public void onAdImpressionRegistered(@NonNull MediationAdInfo mediationAdInfo, ImpressionData impressionData, String placement) {
			double revenue = impressionData.getRevenue();
			FireBaseAnalytics.sendFireBasePaidEvent(EAdType.BANNER, revenue, impressionData.getCurrency(), 1, mediationAdInfo.getAdUnitId(), mediationAdInfo.getNetworkName(), getActivity(), placement);
			FireBaseAnalytics.sendFireBasePaidEventMax(EAdType.BANNER, impressionData, getActivity(), mediationAdInfo);

			Logger.logmsg(getLogTags(), "[LTV][Banner] Paid event of value %.8f " + " in currency %s occurred for ad unit %s from ad network %s.", revenue, impressionData.getCurrency(), mediationAdInfo.getAdUnitId(), mediationAdInfo.getNetworkName());
			// Storing the revenue before the Show event makes that event carry this impression's
			// value instead of the previous one's.
			setAdRevenue(revenue);
			AdsModule.sendGoliathEventInterBanner(EAdType.BANNER.name(), AdsModule.LoadStep.Show, getRevenue());
			Logger.logmsg(getLogTags(), "appsflyer ad paid sent");
			UserAcquisition.trackAdRevenueEvent(
					UserAcquisition.AdType.BANNER,
					revenue,
					impressionData.getCurrency(),
					String.valueOf(mediationAdInfo.getAdUnitId()),
					AdsModule.getAdNetworkNameFromAdapterClass(mediationAdInfo.getNetworkName()),
					UserAcquisition.MediationNetwork.APPLOVIN_MAX);

			Log.i(getLogTags()[0] , "applovin_max_paid_event[BANNER] onPaidEvent appsFlyerAdMobWrapper.recordImpression ad value = " + revenue);
			handleAdLifeCycle(EFullAdLifeCycle.IMPRESSION);
		}

		public void onAdLoadFailed(@NonNull MediationAdInfo adInfo, String errorMessage) {
			Logger.logmsg(getLogTags(), "Banner ad failed to load. Reason is [%s]", errorMessage);
			setAdapterName(adInfo.getNetworkName());
			handleAdLifeCycle(EFullAdLifeCycle.LOADED_FAIL);

			// No-fill is detected from the error text and reported in addition to the LoadFail
			// event, which is sent with revenue 0.
			if (MaxMediationUtils.isErrorNoFill(errorMessage)) {
				FireBaseAnalytics.reportNoFill(getMediator(), getAdType(), getActivity());
			}
			AdsModule.sendGoliathEventInterBanner(EAdType.BANNER.name(), AdsModule.LoadStep.LoadFail, 0);
		}

		public void onAdLoaded(@NonNull MediationAdInfo adInfo) {
			// With fake no-fill switched on by remote config, a real load is routed through
			// onAdLoadFailed with a no-fill message, so it is counted as a failure and follows the
			// reload path.
			if (isFakeNoFillActive()) {
				onAdLoadFailed(adInfo, "no eligible ads");
				return;
			}
			setAdapterName(adInfo.getNetworkName());
			Logger.logmsg(getLogTags(), "Banner ad loaded. Network is [%s]", adInfo.getNetworkName());
			handleAdLifeCycle(EFullAdLifeCycle.LOADED_SUCCESS);
			// The deferred show goes back through show, which rechecks permission. If permission
			// is still false, needToShowAfterLoad is set again.
			if (needToShowAfterLoad) {
				Log.i("nortarix_max_banner_map", "Banner finished loading and needs to be shown");
				show("banner");
			}
			AdsModule.sendGoliathEventInterBanner(EAdType.BANNER.name(), AdsModule.LoadStep.LoadSuccess, 0);
		}

		public void onAdShowFailed(@NonNull MediationAdInfo adInfo, String errorMessage, String s) {
			Logger.logmsg(getLogTags(), "Banner ad failed to display. Reason is [%s]. Network is [%s]", errorMessage, adInfo.getNetworkName());
			handleAdLifeCycle(EFullAdLifeCycle.SHOW_FAIL);
		}

		public void onAdShown(MediationAdInfo adInfo, String s) {
			// If permission was withdrawn between the show request and the SDK's callback, the
			// banner is hidden at once.
			if (!getShouldShowFromCpp()) {
				remove(getActivity());
			}
			handleAdLifeCycle(EFullAdLifeCycle.SHOW_SUCCESS);
		}
	};

	private float getScreenDensity() {
		return getActivity().getResources().getDisplayMetrics().density;
	}

	private int getScreenWidth() {
		return getActivity().getWindow().getDecorView().getWidth();
	}


	/**
	 * The result is truncated to whole pixels; for example, dp(50) at density 2.75 gives 137.5,
	 * which becomes 137.
	 */
	private int dp(int dp) {
		return (int) (dp * getScreenDensity());
	}

	/**
	 * Matching is by canonical class-name prefix. Anonymous and local classes have no canonical
	 * name, so they never match.
	 */
	private boolean isViewAClassOfMaxMediation(@NonNull View view) {
		String className = view.getClass().getCanonicalName();

		if (!TextUtils.isEmpty(className)) {
			return className.startsWith("com.applovin.") || className.startsWith("com.velsavio.");
		}

		return false;
	}

	/**
	 * No popup is used, and hasPopUpWindow returns false, so BannerAd's popup branches are skipped
	 * for this banner.
	 */
	@Override
	public void createPopUpWindow() {
	}

	private void setAdRevenue(double adRevenue) {
		mAdRevenue = adRevenue;
	}


	@Override
	public void create() {
		// A second call keeps the existing handler, so the listener is registered only once.
		if (adHandler == null) {
			adHandler = MAdsSDK.INSTANCE.getBannerAdHandler(adEventListener);
			Logger.logmsg(getLogTags(), "Banner created");
		}
	}

	@Override
	public void destroy() {
		if (adHandler != null) {
			adHandler.release();
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	/**
	 * Skips the work entirely when the activity is finishing or destroyed. The walk is posted to
	 * the UI thread because views may only be changed there.
	 */
	private void setVisibilityOfMaxAdsViews(int visibility) {
		final Activity activity = getActivity();

		if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
			return;
		}

		Runnable r = new Runnable() {
			@Override
			public void run() {
				Logger.logmsg(getLogTags(), "Called setVisibilityOfMaxAdsViews");
				ViewGroup container = activity.findViewById(android.R.id.content);

				if (container == null) {
					return;
				}

				List<View> descendants = getAllDescendants(container);

				if (descendants.isEmpty()) {
					return;
				}

				for (View view : descendants) {

					if (view == null) {
						continue;
					}

					if (isViewAClassOfMaxMediation(view)) {
						view.setVisibility(visibility);
						Logger.logmsg(getLogTags(), "Forcibly setting view %s to visibility %d %s", view.getClass().getCanonicalName(), visibility, view);
					}
				}
			}
		};

		getActivity().runOnUiThread(r);
	}

	@Override
	public void remove(Activity activity) {
		// Clearing this first stops a load that is still pending from showing a banner that was
		// just removed.
		needToShowAfterLoad = false;
		if (adHandler != null) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					adHandler.hideBanner();
				}
			};

			// Views are forced invisible only if show had made them visible, so repeated remove
			// calls skip the tree walk.
			if (mMaXAdViewVisible.compareAndSet(true, false)) {
				setVisibilityOfMaxAdsViews(View.INVISIBLE);
			}

			// hideBanner is posted to the UI thread, while setIsShowing(false) runs at once on the
			// calling thread, possibly before the hide itself runs.
			getActivity().runOnUiThread(r);
			setIsShowing(false);
			Logger.logmsg("nortarix_max_banner", "banner hide");
		}

	}

	@Override
	public void setShouldShowFromCpp(boolean shouldShowFromCpp) {
		super.setShouldShowFromCpp(shouldShowFromCpp);
		Log.i("nortarix_max_banner_map", "Banner got notified that he is allowed to be shown = " + (getShouldShowFromCpp() ? "Yes" : "No"));
		// Withdrawing permission hides the banner immediately. Granting it does not show anything
		// by itself: that needs a later show call, or a load finishing while needToShowAfterLoad
		// is set.
		if (!getShouldShowFromCpp()) {
			remove(getActivity());
		}
	}

	@Override
	public void refresh(ViewGroup parent) {
	}

	@Override
	public EMediators getMediator() {
		return EMediators.MAX;
	}

	@Override
	public EAdType getAdType() {
		return EAdType.BANNER;
	}

	@Override
	public boolean isLoaded() {
		// Readiness comes from the handler, not from the loaded flag that handleAdLifeCycle sets.
		// It is false before create.
		return adHandler != null && adHandler.isReady();
	}

	@Override
	public String[] getLogTags() {
		return MaxMediationUtils.getLogTags(this);
	}

	@Override
	public boolean hasPopUpWindow() {
		return false;
	}

	@Override
	public PopupWindow getPopUpWindow() {
		return null;
	}

	@Override
	public boolean isFakeNoFillActive() {
		return RemoteConfigManger.getInstance().isFakeNoFillForBanner();
	}

	@Override
	public void load() {
		// Blocks duplicate requests. isLoading is cleared again by the LOADED_SUCCESS and
		// LOADED_FAIL cases in handleAdLifeCycle.
		if (isLoaded() || isLoading()) {
			Logger.logmsg(getLogTags(), "load banner blocked - isloaded = true");
			return;
		}

		setIsLoading(true);

		Logger.logmsg(getLogTags(), "loading banner");

		@NonNull AdLoadParameters parameters = new AdLoadParameters();
		adHandler.loadAd(parameters);
	}


	@Override
	public void show(final String placement) {

		// show creates the handler if needed but never loads. Without a separate load call, the
		// deferred flag below waits indefinitely.
		if (adHandler == null) {
			create();
		}

		// isShowing becomes true only inside the posted runnable, so this guard holds once an
		// earlier show has run on the UI thread.
		if (isShowing()) {
			Logger.logmsg("nortarix_max_banner", "banner already showing");
			return;
		}

		if (isLoaded() && getShouldShowFromCpp()) {
			needToShowAfterLoad = false;
			Log.i("nortarix_max_banner_map", "Banner is going to show now. needToShowAfterLoad = No");

			AdShowParameters showParameters = new AdShowParameters.Builder().setEntryPointId(placement).build();

			Runnable r = new Runnable() {
				@Override
				public void run() {
					// The banner uses a fixed 320 by 50 size, matching the 50 that getHeight
					// converts to pixels.
					adHandler.setBannerSize(320, 50);
					adHandler.setBannerPosition(BannerPosition.BOTTOM_CENTER_HORIZONTAL);

					adHandler.showAd(showParameters);
					setIsShowing(true);
					Logger.logmsg("nortarix_max_banner", "banner show");

					if (mMaXAdViewVisible.compareAndSet(false, true)) {
						setVisibilityOfMaxAdsViews(View.VISIBLE);
					}
				}
			};

			getActivity().runOnUiThread(r);
		} else {
			Logger.logmsg("nortarix_max_banner", "banner is not loaded will wait to load and than show");
			Log.i("nortarix_max_banner_map", "Banner wants to show but not loaded yes. needToShowAfterLoad = Yes");
			needToShowAfterLoad = true;
		}

	}

	@Override
	public int getHeight() {
		// For example, at density 3.0 this returns 150 pixels.
		return dp(50);
	}

	@Override
	public void show(ViewGroup parent) {


	}
}
