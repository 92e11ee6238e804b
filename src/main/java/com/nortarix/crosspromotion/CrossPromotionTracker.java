package com.nortarix.crosspromotion;

/**
 * Told when a promotional ad of the cross promotion is dismissed.
 */
public interface CrossPromotionTracker {
    void adDissmissed(PromotionalAd promotionalAd);
}
