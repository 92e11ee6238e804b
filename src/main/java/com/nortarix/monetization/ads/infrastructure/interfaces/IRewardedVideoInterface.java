/*
 * Rewarded video contract, adding canShow and hasRewardedVideoListenerInterface to the common
 * interface.
 */
package com.nortarix.monetization.ads.infrastructure.interfaces;

public interface IRewardedVideoInterface extends IAdInterface {

    boolean canShow();

    boolean hasRewardedVideoListenerInterface();
}
