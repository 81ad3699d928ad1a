package com.obtafen;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.obtafen.utility.NativeUtils;

import org.cocos2dx.javascript.AppActivity;

/**
 * Keeps at most one banner view. Loading a different ad unit replaces the current view.
 */
public class BannerAd implements AdController {
    private AdView adView = null;
    private AdListener adListener = null;

    private AdView createAdView(Activity activity, String adUnitId){
        // For the same ad unit, the existing view is reused, so load only sends a new request
        // instead of adding another layout.
        if(adView != null && adUnitId.equals(adView.getAdUnitId()))
            return adView;

        // Detaches, destroys and drops the old view before building one for the new ad unit.
        hide();

        adView = new AdView(activity);
        adView.setAdListener(getAdListener());
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(getAdSize(activity));
        // Keeps the ad's child views from taking focus.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        LinearLayout linearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        linearLayout.addView(adView, params);

        AppActivity.instance.getFrameLayout().addView(linearLayout);
        return adView;
    }

    /**
     * Created once and shared by every view this class creates.
     */
    private AdListener getAdListener() {
        if (adListener == null) {
            adListener = new AdListener() {

                @Override
                public void onAdClicked() {
                    // Code to be executed when the user clicks on an ad.
                    NativeUtils.getInstance().fireEvent("onBannerAdClicked");

                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    NativeUtils.getInstance().fireEvent("onBannerAdError", adError.getMessage());
                    Log.d("BANNER_FAIL", adError.getMessage());
                    NativeUtils.getInstance().callJS2("");
                }

                @Override
                public void onAdLoaded() {
                    NativeUtils.getInstance().fireEvent("onBannerAdLoaded");
                    NativeUtils.getInstance().callJS2("");

                    // Keeps the view that loaded, so its paid events report its own ad unit even
                    // after hide or another ad unit has replaced it.
                    AdView loadedView = adView;
                    loadedView.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            // Code to be executed when an impression is recorded
                            String adUnitID = loadedView.getAdUnitId();
                            String adSourceName = loadedView.getResponseInfo().getMediationAdapterClassName();
                            NativeUtils.getInstance().onAdImpression(adValue, adUnitID, adSourceName);
                        }
                    });
                }
            };
        }
        return adListener;
    }

    private AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, truncating the result. For example, 1080 px at density 2.625
        // gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Return the optimal size depending on the orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }


    @Override
    public void load(Activity activity, String adUnitId) {
        AdRequest adRequest = new AdRequest.Builder().build();
        createAdView(activity, adUnitId);
        Log.d("BANNER_AD", adUnitId);
        // adView is the view createAdView has just built or reused.
        adView.loadAd(adRequest);
    }

    @Override
    public void hide() {
        if(null == adView)
            return;

        // Hides the view, detaches it and its layout, destroys it (cancelling a pending load) and
        // drops it. After this, show does nothing until load runs again.
        adView.setVisibility(View.GONE);

        if(null == adView)
            return;

        if(null !=adView.getParent()){
            AppActivity.instance.getFrameLayout().removeView((View) adView.getParent());
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView.destroy();
        adView = null;

    }


    @Override
    public void show (Activity activity) {
        // Only makes an existing view visible and never loads one.
        if(null == adView)
            return;

        adView.setVisibility(View.VISIBLE);

    }
}
