package com.nortarix.crosspromotion;

/**
 * One promoted game's ad.
 */
public class PromotionalAd {
}
