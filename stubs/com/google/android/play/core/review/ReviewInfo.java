// Stand-in for Play In-App Review: the token requestReviewFlow hands back for launchReviewFlow.
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
