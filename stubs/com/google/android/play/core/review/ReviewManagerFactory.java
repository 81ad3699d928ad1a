// Stand-in for Play In-App Review: creates a ReviewManager whose request always succeeds and whose
// launch completes at once without showing any UI, as Play does when it decides to show none.
// Both steps log under the tag "PlayReview".
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewManagerFactory {
    private static final String TAG = "PlayReview";

    private ReviewManagerFactory() {
    }

    /**
     * The context is ignored here, unlike the Play library, which builds its manager from it.
     */
    public static ReviewManager create(Context context) {
        return new NoUiReviewManager();
    }

    private static final class NoUiReviewManager implements ReviewManager {
        @Override
        public Task<ReviewInfo> requestReviewFlow() {
            Log.i(TAG, "requestReviewFlow: ReviewInfo ready");
            return Tasks.forResult(new ReviewInfo());
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
            Log.i(TAG, "launchReviewFlow: completed at once, no review UI shown");
            return Tasks.forResult(null);
        }
    }
}
