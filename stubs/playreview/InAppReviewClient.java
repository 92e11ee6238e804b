/* Stand-in for Play's in-app review ReviewManager (the tree's stripped name playreview.InAppReviewClient).
 * Without a store the review card is not shown; the flow still completes, as Play's does when it
 * decides not to show it. */
package playreview;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

public interface InAppReviewClient {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
