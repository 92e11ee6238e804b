/*
 * Manages a single banner ad unit and forwards its events to the handler's listener. Generic load
 * and show requests are turned into banner parameters: a show request uses the position and width
 * stored by the setters. Load, show, destroy and visibility changes run inside singleTaskBlock.
 * Ad-unit callbacks reach adEventListener through sendCallback. addAdUnit and resetAdUnits decide
 * which unit, if any, all those calls reach.
 */
package com.velsavio.madsandroidsdk.base.interfaces

import android.util.Size

import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.base.listener.IMediationAdBannerEventListener
import com.velsavio.madsandroidsdk.parameters.AAdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.parameters.BannerLoadParameters
import com.velsavio.madsandroidsdk.parameters.BannerShowParameters
import com.velsavio.madsandroidsdk.utils.BannerPosition
import com.velsavio.madsandroidsdk.utils.MediationUtils
import com.velsavio.oneringandroid.logger.LogLevel

abstract class ABaseBannersAdHandler : ABaseAdHandler(),
    IBaseBannerAdHandler,
    IMediationAdBannerEventListener {

    /**
     * Uses the stored position and width, so setBannerPosition and setBannerSize must be called
     * before this to take effect here.
     */
    override fun showAd(showParameters: AdShowParameters) =
        showAd(BannerShowParameters.getBannerParameterFromAdShowParameter(showParameters, bannerPosition, bannerWidth))

    override fun loadAd(loadParameters: AAdLoadParameters) =
        loadAd(BannerLoadParameters.getBannerParameterFromAdLoadParameter(loadParameters))

    /**
     * The only unit this handler drives; set by addAdUnit, cleared by resetAdUnits, and every
     * query falls back to false, zero or null while it is null.
     */
    protected var bannerAd : ABaseMediationAdBanner? = null


    override fun isShowing(): Boolean = isVisible()
    override fun isLoading(): Boolean = bannerAd?.isLoading() ?: false
    override val isActive: Boolean
        get() = bannerAd?.isActive() ?: false

    // Position and width (dp) that a generic show request gets
    private var bannerPosition = BannerPosition.getDefaultBannerPosition()
    /**
     * Stays 0f until setBannerSize is called.
     */
    private var bannerWidth = 0f

    /**
     * Only the width is kept; the height argument is discarded.
     */
    override fun setBannerSize(width: Float, height: Float) {
        bannerWidth = width
    }

    override fun setBannerPosition(position: BannerPosition) {
        bannerPosition = position
    }

    override fun hideBanner() = setVisible(false)


    /**
     * Order matters: an already active banner reports onAdLoaded with its current info before
     * canLoadAd is consulted, so a loaded banner answers success even when a new load would be
     * refused.
     */
    override fun loadAd(loadParameters: BannerLoadParameters) = singleTaskBlock {

        bannerAd?.let { unit ->
            if (unit.isActive()) {
                sendCallback { adEventListener?.onAdLoaded(unit.currentAdInfo) }
                return@singleTaskBlock
            }
        }

        // A refused load returns without any callback to the listener.
        if(!canLoadAd())
            return@singleTaskBlock

        // Reached when no banner unit was added; the failure carries an empty MediationAdInfo.
        if (bannerAd == null) {
            sendCallback {
                adEventListener?.onAdLoadFailed(
                    MediationAdInfo(),
                    "${adFormat} - Ad Handler - No AdUnitId available to be loaded."
                )
            }
            return@singleTaskBlock
        }
        MediationUtils.log(
            logLevel = LogLevel.DEBUG,
            message = "${adFormat} - Ad Handler - Started loading the Banner"
        )
        bannerAd?.loadAd(loadParameters)
    }


    override fun addAdUnit(baseAd: ABaseMediationAd) {
        super.addAdUnit(baseAd)
        // The as? cast means adding a unit that is not a banner sets bannerAd to null, replacing
        // any banner added before.
        bannerAd = baseAd as? ABaseMediationAdBanner
    }

    /**
     * Trims the parent's list to at most its first entry, matching the single unit used: [a, b, c]
     * gives [a], while an empty or one-item list is returned as is.
     */
    override val allAdUnitIds: List<String> get() {
        val superList = super.allAdUnitIds
        if (superList.isEmpty() || superList.size == 1) {
            return superList
        } else {
            return superList.subList(0,1)
        }
    }

    override fun resetAdUnits() {
        super.resetAdUnits()
        bannerAd = null
    }

    override fun onAdLoaded(adInfo: MediationAdInfo) {
        sendCallback {
            adEventListener?.onAdLoaded(adInfo)
        }
    }

    /**
     * Leaves bannerAd set; only resetAdUnits clears the reference.
     */
    override fun destroyAd() = singleTaskBlock {
        bannerAd?.destroyAd()
    }



    override fun isVisible(): Boolean = bannerAd?.isVisible() ?: false


    override fun onAdLoadFailed(adInfo: MediationAdInfo, error: String) {
        sendCallback {
            adEventListener?.onAdLoadFailed(adInfo, error)
        }
    }

    /**
     * Collapse and expand events are forwarded only if the listener also implements the banner
     * listener interface; otherwise they are dropped.
     */
    override fun onAdCollapsed(adInfo: MediationAdInfo, entryPointId: String) {
        sendCallback {
            (adEventListener as? IMediationAdBannerEventListener)?.onAdCollapsed(
                adInfo,
                entryPointId
            )
        }
    }

    override fun onAdExpanded(adInfo: MediationAdInfo, entryPointId: String) {
        sendCallback {
            (adEventListener as? IMediationAdBannerEventListener)?.onAdExpanded(
                adInfo,
                entryPointId
            )
        }
    }

    /**
     * Returns Size(0, 0) when no unit is set.
     */
    override fun getBannerViewSize(): Size = bannerAd?.getBannerSize() ?: Size(0, 0)

    /**
     * Both flags are ignored; the result is just the current banner unit or null.
     */
    override fun getBestAdAvailable(
        includePostBid: Boolean,
        logs: Boolean
    ): ABaseMediationAd? {
        return bannerAd
    }


    override fun setVisible(visible: Boolean) = singleTaskBlock {
        bannerAd?.setVisible(visible)
    }

    override fun showAd(showParameters: BannerShowParameters) = singleTaskBlock {
        // A missing unit is reported through onAdShowFailed with the request's entryPointId and an
        // empty MediationAdInfo.
        if (bannerAd == null) {
            onAdShowFailed(
                adInfo = MediationAdInfo(),
                error = "${adFormat} - Ad Handler - No AdUnitId available to shown.",
                entryPointId = showParameters.entryPointId
            )
            return@singleTaskBlock
        }

        bannerAd?.showAd(showParameters)
    }

}
