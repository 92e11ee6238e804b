/*
 * Names the ad mediators an ad can report through getMediator, plus NONE.
 */
package com.nortarix.monetization.ads.infrastructure.enums;

public enum EMediators {
    ADMOB,
    IRONSOURCE,
    MAX,
    MOPUB,
    NONE
}
