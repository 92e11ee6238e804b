/* Stand-in for Play's in-app review ReviewManager.
 * Without a store the review card is not shown; the flow still completes, as Play's does when it
 * decides not to show it. */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
