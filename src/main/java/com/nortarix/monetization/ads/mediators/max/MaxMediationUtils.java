/*
 * Static helpers for ad mediation: a log tag from the ad's class name and a no-fill test on error
 * text.
 */
package com.nortarix.monetization.ads.mediators.max;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.nortarix.monetization.ads.infrastructure.rootclasses.Ad;

public final class MaxMediationUtils {

  public static String[] getLogTags(final Ad ad) {
    return new String[] { ad.getClass().getSimpleName() };
  }

  public static final String NO_ELIGIBLE_ADS = "no eligible ads";

  /**
   * Null or empty text is never no-fill; otherwise the phrase may appear anywhere in the message.
   */
  static boolean isErrorNoFill(final String error) {
    return !TextUtils.isEmpty(error) && error.contains(NO_ELIGIBLE_ADS);
  }

  @Nullable
  public static native String getFireBaseAdEventExtraParams();

}
