/*
 * Drives ads for the app through one shared instance: the static load, show and hide calls pick an
 * ad type and forward to that instance. The instance keeps one controller per type in a map and
 * runs every request on the UI thread of the stored activity. init must run first, because it
 * stores the activity, builds the map and starts the ads SDK. Before init the activity is null, so
 * requests are dropped silently.
 */
package com.obtafen;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.obtafen.utility.NativeUtils;

import java.util.HashMap;
import java.util.Map;

public class AdsManager {

    /**
     * Created eagerly, so the static entry points always have an instance, though it does nothing
     * useful until init runs.
     */
    public static AdsManager instance = new AdsManager();

    public static AdsManager getInstance() {
        return instance;
    }

    /**
     * Set only by init. Every request posts through this activity's UI thread.
     */
    Activity context = null;
    /**
     * Filled by loadAds with a controller for all four AdType values, so lookups by a valid type
     * find an entry.
     */
    Map<AdType, AdController> loaders = new HashMap<>();

    public static void loadBanner(String id) {
        instance.load(AdType.BANNER, id);
    }

    public static void loadInter(String id) {
        instance.load(AdType.INTERSTITIAL, id);
    }

    public static void loadRewarded(String id) {
        instance.load(AdType.REWARDED, id);
    }

    public static void loadRewardedInters(String id) {
        instance.load(AdType.REWARDED_INTER, id);
    }

    public static void showBanner() {
        instance.show(AdType.BANNER);
    }

    public static void showInter() {
        instance.show(AdType.INTERSTITIAL);
    }

    public static void showRewarded() {
        instance.show(AdType.REWARDED);
    }

    public static void showRewardedInters() {
        instance.show(AdType.REWARDED_INTER);
    }

    /**
     * Only the banner has a static hide entry point; the other types are hidden by their
     * controllers, if at all.
     */
    public static void hideBanner() {
        instance.removeAd(AdType.BANNER);
    }

    enum AdType {
        INTERSTITIAL,
        REWARDED,
        BANNER,
        REWARDED_INTER
    }

    /**
     * Builds a fresh map, so calling init again replaces the old controllers instead of adding to
     * them. Any exception from the script call is swallowed, so a failure there does not stop
     * setup.
     */
    private void loadAds() {
        loaders = new HashMap<>();
        loaders.put(AdType.INTERSTITIAL, new InterstitialAd2());
        loaders.put(AdType.REWARDED, new RewardedAd2());
        loaders.put(AdType.BANNER, new BannerAd());
        loaders.put(AdType.REWARDED_INTER, new RewardedInterstitialAd2());

        try {
            NativeUtils.getInstance().callJS2("FbAds.init()");
        } catch (Exception ignored) {
        }
    }

    /**
     * The second parameter is not used. The map is built before SDK initialization starts, so
     * requests that arrive while the SDK starts up already find their controllers.
     */
    public void init(Activity context, Context applicationContext) {
        this.context = context;
        loadAds();
        // MobileAds.initialize runs on a new background thread, and its completion callback is
        // empty, so nothing waits for it or reports its result.
        new Thread(() -> MobileAds.initialize(this.context, initializationStatus -> {
        })).start();
    }

    /**
     * The caught NullPointerException covers a null activity before init. The lambda itself runs
     * later on the UI thread, outside this try.
     */
    public void load(AdType type, String adId) {
        try {
            context.runOnUiThread(() -> loaders.get(type).load(context, adId));
        } catch (NullPointerException ignored) {

        }

    }

    public void show(AdType type) {
        try {
            context.runOnUiThread(() -> loaders.get(type).show(context));
        } catch (NullPointerException ignored) {

        }

    }

    public void removeAd(AdType type) {
        try {
            context.runOnUiThread(() -> loaders.get(type).hide());
        } catch (NullPointerException ignored) {

        }

    }

    /**
     * The inspector opens on the activity passed in, but the call is posted through the stored
     * activity, so this also needs init first. Closing the inspector, with or without an error, is
     * ignored.
     */
    public void openAdInspect(Activity activity) {
        try {
            Log.d("AD_INSPECTOR", "open");
            context.runOnUiThread(() -> {
                Log.d("AD_INSPECTOR", "success");
                MobileAds.openAdInspector(activity, new OnAdInspectorClosedListener() {
                    @Override
                    public void onAdInspectorClosed(AdInspectorError adInspectorError) {
                    }
                });
            });
        } catch (NullPointerException ignored) {

        }

    }

}
