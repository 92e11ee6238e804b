/* Stand-in for Play's in-app review ReviewInfo: the ticket for one review flow. */
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
