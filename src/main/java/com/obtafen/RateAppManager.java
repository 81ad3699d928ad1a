/*
 * Asks the user to rate the app, preferring Google Play's in-app review and falling back to the
 * store page. rateApp moves to the UI thread, requests review info, then launches the review flow;
 * a failed task or thrown exception at either step opens the store instead. init must run first,
 * since it supplies the activity that the review flow and every store fallback use; without it
 * rateApp does nothing visible.
 */
package com.obtafen;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class RateAppManager {
    private static final String TAG = "RateAppManager";
    /**
     * A review flow that succeeds faster than this is taken to have shown no dialog, and the store
     * page is opened instead.
     */
    private static final long REVIEW_NO_UI_FALLBACK_MS = 1200L;

    public static RateAppManager instance = new RateAppManager();

    Activity rateActivity = null;

    public static RateAppManager getInstance() {
        return instance;
    }

    ReviewManager reviewManager;

    private void launchReviewFlow(Activity activity, ReviewInfo reviewInfo, String storeUrl) {
        long startTime = System.currentTimeMillis();
        try {
            Task<Void> reviewFlow = reviewManager.launchReviewFlow(activity, reviewInfo);
            reviewFlow.addOnCompleteListener(task -> {
                long duration = System.currentTimeMillis() - startTime;
                if (!task.isSuccessful()) {
                    Log.w(TAG, "launchReviewFlow failed", task.getException());
                    openStorePage(storeUrl);
                    return;
                }
                // Example: success after 300 ms is under 1200, so the store opens; success after
                // 5000 ms ends quietly.
                if (duration < REVIEW_NO_UI_FALLBACK_MS) {
                    Log.w(TAG, "review flow finished too quickly, opening store fallback");
                    openStorePage(storeUrl);
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "launchReviewFlow exception", e);
            openStorePage(storeUrl);
        }
    }

    /**
     * Tries the Play Store app through a market URI first; if starting it throws, opens storeUrl
     * in a viewer, or the web details page when storeUrl is null or empty.
     */
    private void openStorePage(String storeUrl) {
        Activity activity = rateActivity;
        // Uses the activity set by init; with none there is nothing to start from, so the request
        // is dropped.
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            try {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName()));
                marketIntent.setPackage("com.android.vending");
                activity.startActivity(marketIntent);
            } catch (Exception ignored) {
                try {
                    String url = (storeUrl == null || storeUrl.length() == 0)
                        ? "https://play.google.com/store/apps/details?id=" + activity.getPackageName()
                        : storeUrl;
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // A second failure is only logged, so the user sees nothing.
                    Log.w(TAG, "open store fallback failed", e);
                }
            }
        });
    }

    private void requestReviewFlow(Activity activity, String storeUrl) {
        try {
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.w(TAG, "requestReviewFlow failed", task.getException());
                    openStorePage(storeUrl);
                    return;
                }
                // The review info from this request is passed straight to the launch step.
                launchReviewFlow(activity, task.getResult(), storeUrl);
            });
        } catch (Exception e) {
            Log.w(TAG, "requestReviewFlow exception", e);
            openStorePage(storeUrl);
        }
    }

    /**
     * Must run before rateApp; the activity stays referenced until init is called again.
     */
    public void init(Context context, Activity activity) {
        this.rateActivity = activity;
        reviewManager = ReviewManagerFactory.create(context);
    }

    public void rateApp() {
        rateApp(null);
    }

    public void rateApp(String storeUrl) {
        Activity activity = rateActivity;
        if (activity == null || reviewManager == null) {
            // Without an activity openStorePage returns at once; with an activity but no review
            // manager the store opens directly.
            openStorePage(storeUrl);
            return;
        }

        // The review request starts on the UI thread of the stored activity.
        activity.runOnUiThread(() -> requestReviewFlow(activity, storeUrl));
    }
}
