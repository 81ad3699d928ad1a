/*
 * Robolectric tests of AdsManager's static entry points. Each test reads the outcome as the
 * scripts that reached the JS bridge, and paid events as FirebaseAnalytics log lines. Every test
 * first calls GameHost.start. sent runs a batch of calls, settles the main looper and returns only
 * the scripts that batch produced. emit and q rebuild the exact strings NativeUtils.fireEvent
 * writes, and banners walks the activity's frame layout to find the attached AdViews.
 */
package com.obtafen;

import static com.obtafen.GameHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The ad formats, the Mobile Ads start and inspector, and the paid event. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * E is the common start of every event script, up to the event name's opening quote.
     */
    private static final String P = "ca-app-pub-3940256099942544/", E = "cc.game.emit(\"";
    private static final String BANNER = P + "6300978111", INTER = P + "1033173712";
    private static final String REWARDED = P + "5224354917", RI = P + "5354046379";
    /**
     * NO_FILL makes a load end in no fill, and BAD makes it end as a malformed-id error.
     */
    private static final String NO_FILL = "ca-app-pub-1234567890123456/1234567890", BAD = "bad-id";
    /**
     * Already a JS string literal, quotes included, so it can go straight into emit as an
     * argument.
     */
    private static final String MALFORMED = "\"Invalid request: malformed ad unit id.\"";
    private static final String ADMOB = "com.google.ads.mediation.admob.AdMobAdapter";

    /** The scripts the calls send, the main looper run after them. */
    private static List<String> sent(Runnable... calls) {
        // Remembers the log size first, so only scripts from these calls are returned; this relies
        // on the bridge log only growing during a test.
        int before = GameHost.scripts().size();
        for (Runnable call : calls) call.run();
        // Settling after all the calls lets delayed answers, such as ad loads, arrive before the
        // log is read.
        settle();
        List<String> all = GameHost.scripts();
        return new ArrayList<>(all.subList(before, all.size()));
    }

    private static String emit(String event, String... args) {
        // Arguments are joined raw, so callers pass them already quoted. For example,
        // emit("onBannerAdError", MALFORMED) gives cc.game.emit("onBannerAdError","Invalid
        // request: malformed ad unit id.");
        return E + event + "\"" + (args.length == 0 ? "" : "," + String.join(",", args)) + ");";
    }

    private static String q(String id) {
        // Mirrors JSONObject.quote for ad unit ids, where the slash is the only character that
        // needs escaping: "a/b" becomes "a\/b" in quotes.
        return "\"" + id.replace("/", "\\/") + "\"";
    }

    private static List<AdView> banners() {
        ViewGroup frame = AppActivity.getInstance().getFrameLayout();
        List<AdView> out = new ArrayList<>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            // Each frame child is expected to be a container holding only AdViews; any other child
            // makes these casts throw.
            ViewGroup box = (ViewGroup) frame.getChildAt(i);
            for (int j = 0; j < box.getChildCount(); j++) out.add((AdView) box.getChildAt(j));
        }
        return out;
    }

    @Test
    public void bannerLoadReuseReplaceHideAndError() {
        GameHost.start();
        ViewGroup frame = AppActivity.getInstance().getFrameLayout();
        assertEquals(List.of(emit("onBannerAdLoaded")), sent(() -> AdsManager.loadBanner(BANNER)));
        assertEquals(1, frame.getChildCount());
        LinearLayout box = (LinearLayout) frame.getChildAt(0);
        AdView first = (AdView) box.getChildAt(0);
        assertEquals(1, box.getChildCount());

        // Loading the same id again still emits onBannerAdLoaded but keeps the existing view in
        // place.
        assertEquals(List.of(emit("onBannerAdLoaded")), sent(() -> AdsManager.loadBanner(BANNER)));
        assertEquals(1, frame.getChildCount());
        assertSame(first, box.getChildAt(0));

        String other = P + "9214589741";
        // A different id replaces the banner: the old view is detached, and one new view with the
        // new id takes its place.
        assertEquals(List.of(emit("onBannerAdLoaded")), sent(() -> AdsManager.loadBanner(other)));
        assertNull(first.getParent());
        assertEquals(1, frame.getChildCount());
        AdView second = banners().get(0);
        assertEquals(1, banners().size());
        assertNotSame(first, second);
        assertEquals(other, second.getAdUnitId());

        // Hiding sends no script and removes the banner from the frame entirely.
        assertEquals(List.of(), sent(AdsManager::hideBanner));
        assertNull(second.getParent());
        assertEquals(0, frame.getChildCount());
        assertEquals(List.of(), sent(AdsManager::showBanner));
        assertEquals(List.of(), banners());
        // A show after a hide attaches nothing; the hidden view stays detached and GONE.
        assertEquals(View.GONE, second.getVisibility());

        // A load error carries the SDK's message as its one argument.
        assertEquals(List.of(emit("onBannerAdError", MALFORMED)), sent(() -> AdsManager.loadBanner(BAD)));
    }

    @Test
    public void bannerHiddenBeforeItsLoadOrItsPaidEvent() {
        GameHost.start();
        // A hide issued before the load settles suppresses onBannerAdLoaded altogether.
        assertEquals(List.of(), sent(() -> AdsManager.loadBanner(BANNER), AdsManager::hideBanner));
        AdsManager.loadBanner(BANNER);
        while (!GameHost.scripts().contains(emit("onBannerAdLoaded"))) shadowOf(Looper.getMainLooper()).runOneTask();
        sent(AdsManager::hideBanner);
        // The impression is still logged even though the banner was hidden after loading.
        assertEquals(impression(ADMOB, BANNER), GameHost.lastLog("FirebaseAnalytics"));
    }

    /** Load and show on a sample id, then a show with nothing loaded. */
    private static void playsOnce(Consumer<String> load, Runnable show, String id, String prefix,
                                  boolean earns, String notLoaded) {
        GameHost.start();
        assertEquals(List.of(emit(prefix + "AdLoaded", q(id))), sent(() -> load.accept(id)));
        List<String> shown = new ArrayList<>(List.of(emit(prefix + "AdShowed")));
        if (earns) shown.add(emit(prefix + "AdEarned"));
        shown.add(emit(prefix + "AdDismissed"));
        assertEquals(shown, sent(show));
        assertEquals(List.of(emit(prefix + "AdError", "\"" + notLoaded + "\"")), sent(show));
    }

    @Test
    public void interstitialShowsOnce() {
        // Interstitials report the not-loaded error with a different text from the rewarded
        // formats.
        playsOnce(AdsManager::loadInter, AdsManager::showInter, INTER, "onInterstitial", false,
                "*** Ad Unit is not loaded");
    }

    @Test
    public void rewardedShowsOnceAndEarns() {
        playsOnce(AdsManager::loadRewarded, AdsManager::showRewarded, REWARDED, "onRewarded", true,
                "Ad Unit is not loaded");
    }

    @Test
    public void rewardedInterstitialShowsOnceAndEarns() {
        playsOnce(AdsManager::loadRewardedInters, AdsManager::showRewardedInters, RI, "onRewardedInters",
                true, "Ad Unit is not loaded");
    }

    @Test
    public void adPreloadedWhileTheShownOneIsOnScreenStaysLoaded() {
        GameHost.start();
        sent(() -> AdsManager.loadRewarded(REWARDED), () -> AdsManager.loadRewardedInters(RI));
        // A reload requested just before each show arrives while that show runs; this batch's
        // scripts are not checked.
        sent(() -> AdsManager.loadRewarded(REWARDED), AdsManager::showRewarded,
                () -> AdsManager.loadRewardedInters(RI), AdsManager::showRewardedInters);
        // Both reloaded ads play through in full, so a load finished while another ad was on
        // screen is kept.
        assertEquals(List.of(emit("onRewardedAdShowed"), emit("onRewardedAdEarned"), emit("onRewardedAdDismissed"),
                emit("onRewardedIntersAdShowed"), emit("onRewardedIntersAdEarned"),
                emit("onRewardedIntersAdDismissed")), sent(AdsManager::showRewarded, AdsManager::showRewardedInters));
    }

    @Test
    public void loadErrorsMapByFormat() {
        GameHost.start();
        String noFill = "\"ADS_NO_FILL\"", raw = "\"No fill.\"";
        // On no fill, interstitial and rewarded send a mapped code and the raw message; rewarded
        // interstitial sends only the mapped code.
        assertEquals(List.of(emit("onInterstitialAdError", noFill, raw), emit("onRewardedAdError", noFill, raw),
                        emit("onRewardedIntersAdError", noFill)),
                sent(() -> AdsManager.loadInter(NO_FILL), () -> AdsManager.loadRewarded(NO_FILL),
                        () -> AdsManager.loadRewardedInters(NO_FILL)));
        // On a malformed id, the mapped code and the raw message are the same text.
        assertEquals(List.of(emit("onInterstitialAdError", MALFORMED, MALFORMED),
                        emit("onRewardedAdError", MALFORMED, MALFORMED), emit("onRewardedIntersAdError", MALFORMED)),
                sent(() -> AdsManager.loadInter(BAD), () -> AdsManager.loadRewarded(BAD),
                        () -> AdsManager.loadRewardedInters(BAD)));
    }

    @Test
    public void secondShowBeforeTheFirstIsShownFails() {
        GameHost.start();
        sent(() -> AdsManager.loadInter(INTER), () -> AdsManager.loadRewarded(REWARDED),
                () -> AdsManager.loadRewardedInters(RI));
        String shown = "\"The ad has already been shown.\"";
        // Showing the same ad twice in one batch: the second show fails after the first ad's whole
        // sequence. Interstitial and rewarded send code 1 plus the message; rewarded interstitial
        // sends only the message.
        assertEquals(List.of(emit("onInterstitialAdShowed"), emit("onInterstitialAdDismissed"),
                emit("onInterstitialAdError", "1", shown)), sent(AdsManager::showInter, AdsManager::showInter));
        assertEquals(List.of(emit("onRewardedAdShowed"), emit("onRewardedAdEarned"), emit("onRewardedAdDismissed"),
                emit("onRewardedAdError", "1", shown)), sent(AdsManager::showRewarded, AdsManager::showRewarded));
        assertEquals(List.of(emit("onRewardedIntersAdShowed"), emit("onRewardedIntersAdEarned"),
                emit("onRewardedIntersAdDismissed"), emit("onRewardedIntersAdError", shown)),
                sent(AdsManager::showRewardedInters, AdsManager::showRewardedInters));
    }

    @Test
    public void startInitialisesMobileAdsAndInspectorOpensAndCloses() throws InterruptedException {
        AppActivity activity = GameHost.start();
        // Mobile Ads reports its start off the main looper, so this polls in real time, up to 100
        // tries of 20 ms, settling each time to deliver the answer.
        for (int i = 0; i < 100 && !"initialized".equals(GameHost.lastLog("MobileAds")); i++) {
            Thread.sleep(20);
            settle();
        }
        assertEquals("initialized", GameHost.lastLog("MobileAds"));

        AdsManager.getInstance().openAdInspect(activity);
        assertEquals("ad inspector opened", GameHost.lastLog("MobileAds"));
        // Opening the inspector leaves queued work; running it through sent sends no scripts and
        // leaves the looper idle.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        assertEquals(List.of(), sent());
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void shownAdsLogAdImpression() {
        GameHost.start();
        sent(() -> AdsManager.loadBanner(BANNER), () -> AdsManager.loadInter(INTER),
                () -> AdsManager.loadRewarded(REWARDED));
        sent(AdsManager::showInter, AdsManager::showRewarded);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) logged.add(item.msg);
        // Impressions are logged in show order. Only the interstitial reports "AdMob Network" as
        // ad_source; the others report the adapter class name.
        assertEquals(List.of(impression(ADMOB, BANNER), impression("AdMob Network", INTER),
                impression(ADMOB, REWARDED)), logged);
    }

    private static String impression(String source, String id) {
        // Expected log line for a zero-value impression: keys sorted, each with its type. 0 micros
        // gives 0.0, which JSON writes as 0 and logFirebase logs as a Long.
        return "logEvent ad_impression {ad_source=" + source + " (String), ad_unit_name=" + id
                + " (String), currency=USD (String), value=0 (Long)}";
    }
}
