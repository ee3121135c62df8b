/*
 * Checks AdmobCustomEventManager through the calls mediation makes: initialising, reporting
 * versions, loading each format for an ad unit id and forwarding ad events. One Mediation object
 * per load records the outcome and the event names in order, and the assertions compare whole
 * lists, so the order of events is part of each contract. Every test reads the ad right after the
 * load call, which requires loads to finish before they return. setUp gives each test the
 * application context and a live Activity to show full-screen ads in.
 */
package com.brinerix.admobsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.rewarded.RewardItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The adapter's jobs, run through AdmobCustomEventManager as the Ads SDK's mediation calls it. */
@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

    /** Mediation's side: the load result and every event that the adapter forwards. */
    static class Mediation<A> implements MediationAdLoadCallback<A, Object>, MediationBannerAdCallback,
            MediationInterstitialAdCallback, MediationRewardedAdCallback, MediationNativeAdCallback {
        /**
         * Event names in the order they arrived; "loaded" and "failed" come from the load itself.
         */
        final List<String> events = new ArrayList<>();
        A ad;
        AdError error;
        /**
         * Runs inside onSuccess, before the adapter gets the returned callback, so a test can act
         * on the ad during the load.
         */
        Runnable onLoad = () -> { };

        /**
         * Returns itself as the event callback, so the events land in the same list as the load
         * result.
         */
        @Override public Object onSuccess(A mediationAd) { ad = mediationAd; events.add("loaded"); onLoad.run(); return this; }
        @Override public void onFailure(AdError adError) { error = adError; events.add("failed"); }
        @Override public void reportAdClicked() { events.add("clicked"); }
        @Override public void reportAdImpression() { events.add("impression"); }
        @Override public void onAdOpened() { events.add("opened"); }
        @Override public void onAdClosed() { events.add("closed"); }
        @Override public void onAdLeftApplication() { events.add("left"); }
        @Override public void onAdFailedToShow(AdError adError) { events.add("show failed"); }
        @Override public void onUserEarnedReward(RewardItem reward) { events.add("reward " + reward.getAmount() + " " + reward.getType()); }
    }

    /**
     * JUnit makes a new test instance per test method, so each test starts with a fresh adapter.
     */
    private final AdmobCustomEventManager adapter = new AdmobCustomEventManager();
    private Context context;
    private Activity activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A null id leaves "parameter" out entirely, which is how a missing ad unit id is produced.
     */
    private static Bundle unit(String id) {
        Bundle parameters = new Bundle();
        if (id != null) {
            parameters.putString("parameter", id);
        }
        return parameters;
    }

    @SuppressWarnings("unchecked")
    private static <A, C> MediationAdLoadCallback<A, C> as(Mediation<A> mediation) {
        // Unchecked double cast that changes only the callback type argument. It holds at run time
        // because onSuccess returns this Mediation, which implements every format's callback
        // interface.
        return (MediationAdLoadCallback<A, C>) (MediationAdLoadCallback<A, ?>) mediation;
    }

    private Mediation<MediationBannerAd> banner(String id) {
        Mediation<MediationBannerAd> mediation = new Mediation<>();
        adapter.loadBannerAd(new MediationBannerAdConfiguration(context, unit(id), AdSize.BANNER), as(mediation));
        return mediation;
    }

    private Mediation<MediationInterstitialAd> interstitial(String id) {
        Mediation<MediationInterstitialAd> mediation = new Mediation<>();
        adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(context, unit(id)), as(mediation));
        return mediation;
    }

    private Mediation<MediationRewardedAd> rewarded(String id) {
        Mediation<MediationRewardedAd> mediation = new Mediation<>();
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(context, unit(id)), as(mediation));
        return mediation;
    }

    private Mediation<UnifiedNativeAdMapper> nativeAd(String id) {
        Mediation<UnifiedNativeAdMapper> mediation = new Mediation<>();
        adapter.loadNativeAd(new MediationNativeAdConfiguration(context, unit(id)), as(mediation));
        return mediation;
    }

    @Test
    public void initializeReportsSuccess() {
        List<String> result = new ArrayList<>();
        adapter.initialize(context, new InitializationCompleteCallback() {
            @Override public void onInitializationSucceeded() { result.add("ok"); }
        }, Collections.emptyList());
        assertEquals(Arrays.asList("ok"), result);
    }

    @Test
    public void versionsComeFromSdkVersion() {
        VersionInfo sdk = adapter.getSDKVersionInfo();
        assertEquals(SdkVersion.getVersion(), sdk.getMajorVersion() + "." + sdk.getMinorVersion() + "." + sdk.getMicroVersion());
        assertTrue(sdk.getMajorVersion() > 0);
        assertEquals(sdk.toString(), adapter.getVersionInfo().toString());
    }

    @Test
    public void bannerLoadsAtTheRequestedSizeAndForwardsEventsOnlyAfterTheLoad() {
        Mediation<MediationBannerAd> mediation = new Mediation<>();
        // Clicks during onSuccess. The expected list below holds only one click's events, so this
        // click must not be forwarded: events reach mediation only after the load has handed back
        // its callback.
        mediation.onLoad = () -> mediation.ad.getView().performClick();
        AdSize mediumRectangle = new AdSize(300, 250);
        adapter.loadBannerAd(new MediationBannerAdConfiguration(context, unit("banner-1"), mediumRectangle), as(mediation));

        AdManagerAdView view = (AdManagerAdView) mediation.ad.getView();
        assertEquals("banner-1", view.getAdUnitId());
        // The very AdSize object the configuration carried, not a standard size chosen by the
        // adapter.
        assertSame(mediumRectangle, view.getAdSize());
        view.performClick();
        assertEquals(Arrays.asList("loaded", "impression", "clicked", "opened", "left", "closed"), mediation.events);
    }

    @Test
    public void interstitialShowsOnceInAnActivity() {
        Mediation<MediationInterstitialAd> mediation = interstitial("interstitial-1");

        // A Context that is not an Activity cannot show: one "show failed" and no "opened".
        mediation.ad.showAd(context);
        assertEquals(Arrays.asList("loaded", "show failed"), mediation.events);
        mediation.ad.showAd(activity);
        // The second show adds nothing, because the ad is spent after one full show.
        mediation.ad.showAd(activity);
        assertEquals(Arrays.asList("loaded", "show failed", "opened", "impression", "closed"), mediation.events);

        Mediation<MediationInterstitialAd> failing = interstitial("interstitial-2");
        // A finished activity makes the show fail. The following show on a live activity adds
        // nothing, so a failed show also uses the ad up.
        activity.finish();
        failing.ad.showAd(activity);
        failing.ad.showAd(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(Arrays.asList("loaded", "show failed"), failing.events);
    }

    @Test
    public void rewardedForwardsTheRewardAndIsSingleUse() {
        Mediation<MediationRewardedAd> mediation = rewarded("rewarded-1");

        mediation.ad.showAd(context);
        mediation.ad.showAd(activity);
        mediation.ad.showAd(activity);

        // The reward comes between impression and closed, with amount 1 and type coin.
        assertEquals(Arrays.asList("loaded", "show failed", "opened", "impression", "reward 1 coin", "closed"), mediation.events);
    }

    @Test
    public void nativeAdIsMappedAndForwardsEvents() {
        Mediation<UnifiedNativeAdMapper> mediation = nativeAd("native-1");
        UnifiedNativeAdMapper mapper = mediation.ad;

        // The texts are built from the ad unit id: unit native-1 gives this headline and body.
        assertEquals("Ad for native-1", mapper.getHeadline());
        assertEquals("Native ad served for native-1", mapper.getBody());
        assertEquals("Install", mapper.getCallToAction());
        assertTrue(mapper.getImages().get(0) instanceof NativeAdImage);
        assertTrue(mapper.getImages().get(0).getDrawable() != null);
        assertNull(mapper.getAdvertiser());
        assertNull(mapper.getPrice());
        assertNull(mapper.getStore());
        assertNull(mapper.getStarRating());
        // The icon exists but carries no drawable and no uri, only the scale 1.0.
        assertNull(mapper.getIcon().getDrawable());
        assertNull(mapper.getIcon().getUri());
        assertEquals(1.0, mapper.getIcon().getScale(), 0);

        // A click on the media view forwards impression, clicked and opened, but not left or
        // closed as the banner click does.
        mapper.getMediaView().performClick();
        assertTrue(((MediaView) mapper.getMediaView()).getMediaContent() != null);
        assertEquals(Arrays.asList("loaded", "impression", "clicked", "opened"), mediation.events);
    }

    @Test
    public void aMissingAdUnitIdIsALoadFailure() {
        List<Mediation<?>> loads = Arrays.asList(banner(null), interstitial(null), rewarded(null), nativeAd(null));
        for (Mediation<?> mediation : loads) {
            assertEquals(Arrays.asList("failed"), mediation.events);
            // Every format reports error code 1, and no ad, for a missing ad unit id.
            assertEquals(1, mediation.error.getCode());
        }
    }
}
