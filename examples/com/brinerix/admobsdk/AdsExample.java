/*
 * Drives the adapter the way the Ads SDK's mediation would, with Robolectric as the host. It
 * builds AdmobCustomEventManager by reflection and uses it only through the Adapter interface,
 * initialises it and prints both versions. It then loads a banner, an interstitial, a rewarded and
 * a native ad for one ad unit id. One Printer per format is both the load callback and the
 * ad-event callback, so each load's result lands in its ad field and every later event prints with
 * that format's label. Each step uses the ad right after its load call, so the example only works
 * when a load completes before the load method returns.
 */
package com.brinerix.admobsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.Adapter;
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
import com.google.android.gms.ads.rewarded.RewardItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The Ads SDK's part, with Robolectric as the Android host: mediation creates the adapter by its
 * class name, initialises it, loads each format for an ad unit id and shows the full-screen ones.
 * Run: mvn -B test -Dtest=AdsExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {

    /** Mediation's callbacks for one ad: each prints what it receives. */
    static class Printer<A> implements MediationAdLoadCallback<A, Object>, MediationBannerAdCallback,
            MediationInterstitialAdCallback, MediationRewardedAdCallback, MediationNativeAdCallback {
        /**
         * Label that starts every printed line, e.g. "  banner: loaded".
         */
        final String format;
        /**
         * Set by onSuccess and left null when the load fails, so the use of the ad right after a
         * failed load would throw.
         */
        A ad;

        Printer(String format) {
            this.format = format;
        }

        void print(String what) {
            System.out.println("  " + format + ": " + what);
        }

        /**
         * Returns itself as the event callback, which is why Printer implements every format's
         * callback interface.
         */
        @Override public Object onSuccess(A mediationAd) { ad = mediationAd; print("loaded"); return this; }
        @Override public void onFailure(AdError adError) { print("failed " + adError); }
        @Override public void reportAdClicked() { print("clicked"); }
        @Override public void reportAdImpression() { print("impression"); }
        @Override public void onAdOpened() { print("opened"); }
        @Override public void onAdClosed() { print("closed"); }
        @Override public void onAdLeftApplication() { print("left the application"); }
        @Override public void onAdFailedToShow(AdError adError) { print("failed to show " + adError); }
        @Override public void onUserEarnedReward(RewardItem reward) { print("reward " + reward.getAmount() + " " + reward.getType()); }
    }

    @SuppressWarnings("unchecked")
    private static <A, C> MediationAdLoadCallback<A, C> as(Printer<A> printer) {
        // The two casts change only the second type argument. Printer is a load callback whose
        // callback type is Object, while each load method wants its own callback type. Generics
        // are erased, so there is no check at run time. The cast holds because onSuccess hands
        // back this Printer, which implements all of those callback interfaces.
        return (MediationAdLoadCallback<A, C>) (MediationAdLoadCallback<A, ?>) printer;
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle unit = new Bundle();
        // The ad unit id travels under the key "parameter"; a bundle without it makes every load
        // fail with error code 1, as AdapterTest checks.
        unit.putString("parameter", "example-ad-unit");

        // Loaded by class name and reached only through Adapter, the way mediation reaches a
        // custom event class.
        Adapter adapter = (Adapter) Class.forName("com.brinerix.admobsdk.AdmobCustomEventManager")
                .getDeclaredConstructor().newInstance();
        adapter.initialize(context, new InitializationCompleteCallback() {
            @Override public void onInitializationSucceeded() { System.out.println("initialize: succeeded"); }
        }, Collections.emptyList());
        System.out.println("SDK version " + adapter.getSDKVersionInfo() + ", adapter version " + adapter.getVersionInfo());

        Printer<MediationBannerAd> banner = new Printer<>("banner");
        adapter.loadBannerAd(new MediationBannerAdConfiguration(context, unit, AdSize.BANNER), as(banner));
        // In AdapterTest a click on the banner's view yields impression, clicked, opened, left and
        // closed, in that order, so those lines print here.
        banner.ad.getView().performClick();

        Printer<MediationInterstitialAd> interstitial = new Printer<>("interstitial");
        adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(context, unit), as(interstitial));
        // Showing needs an Activity; AdapterTest shows that a plain Context makes the show fail
        // instead.
        interstitial.ad.showAd(activity);

        Printer<MediationRewardedAd> rewarded = new Printer<>("rewarded");
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(context, unit), as(rewarded));
        // Besides opened, impression and closed, a rewarded show reports a reward, which
        // AdapterTest expects as amount 1 of type coin.
        rewarded.ad.showAd(activity);

        Printer<UnifiedNativeAdMapper> nativeAd = new Printer<>("native");
        adapter.loadNativeAd(new MediationNativeAdConfiguration(context, unit), as(nativeAd));
        // In AdapterTest the native texts follow the unit id: unit native-1 gives the headline "Ad
        // for native-1", so this unit's id shows up in the printed headline and body.
        nativeAd.print("headline \"" + nativeAd.ad.getHeadline() + "\", body \"" + nativeAd.ad.getBody()
                + "\", call to action \"" + nativeAd.ad.getCallToAction() + "\", " + nativeAd.ad.getImages().size() + " image");
        // A click on the media view reports impression, clicked and opened, but not left or closed
        // as the banner does.
        nativeAd.ad.getMediaView().performClick();
    }
}
