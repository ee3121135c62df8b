/*
 * Serves as the mediation adapter entry point. Each load request builds a fresh format-specific
 * object from the configuration and callback it receives and starts its load at once, with no
 * state kept between calls. Banners go to AdmobBannerAd, interstitials to InterstitialAdAdapter,
 * native ads to NativeAdLoader and rewarded ads to RewardedAdAdapter, and each reports back
 * through the callback it was given. Initialization succeeds without any setup, and both version
 * queries are derived from the string in SdkVersion.
 */
package com.brinerix.admobsdk;

import android.content.Context;

import com.brinerix.admobsdk.logging.Logger;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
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

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdmobCustomEventManager extends Adapter {

    static final String ADAPTER_PLAT = "admob";
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Reports success straight away; the context is only logged and the configuration list is not
     * read.
     */
    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> list) {
        Logger.getInstance().log("[ExampleMediation] initialize, context = " + context);
        initializationCompleteCallback.onInitializationSucceeded();
    }

    @Override
    public void loadBannerAd(MediationBannerAdConfiguration mediationBannerAdConfiguration, MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        Logger.getInstance().log("[ExampleMediation] loadBannerAd");
        // The created object is not stored by this adapter; results reach mediation only through
        // the callback passed in.
        new AdmobBannerAd(mediationBannerAdConfiguration,mediationAdLoadCallback).load();
    }

    @Override
    public void loadInterstitialAd(MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration, MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
        Logger.getInstance().log("[ExampleMediation] loadInterstitialAd");
        new InterstitialAdAdapter(mediationInterstitialAdConfiguration,mediationAdLoadCallback).load();
    }

    @Override
    public void loadNativeAd(MediationNativeAdConfiguration mediationNativeAdConfiguration, MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> mediationAdLoadCallback) {
        Logger.getInstance().log("[ExampleMediation] loadNativeAd");
        new NativeAdLoader(mediationNativeAdConfiguration,mediationAdLoadCallback).load();
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        Logger.getInstance().log("[ExampleMediation] loadRewardedAd");
        new RewardedAdAdapter(mediationRewardedAdConfiguration, mediationAdLoadCallback).load();
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        // Splits on a literal dot, so "23.6.0" gives "23", "6" and "0", and then VersionInfo(23,
        // 6, 0).
        final String[] versionComponents = SdkVersion.getVersion().split("\\.");
        // Fewer than three parts, such as "23.6", fall through to 0.0.0, and parts beyond the
        // third are ignored; a non-numeric part makes parseInt throw NumberFormatException instead
        // of reaching the fallback.
        if (versionComponents.length >= 3) {
            final int major = Integer.parseInt(versionComponents[0]);
            final int minor = Integer.parseInt(versionComponents[1]);
            final int microTimes100 = Integer.parseInt(versionComponents[2]);
            return new VersionInfo(major, minor, microTimes100);
        }
        // If we get this far, then the formatting of the network SDK's version is wrong and should be fixed. Return the error version info number.
        return new VersionInfo(0, 0, 0);
    }

    @Override
    public VersionInfo getVersionInfo() {
        // The adapter reports the same version as the network SDK, so both queries return 23.6.0
        // while SdkVersion returns that string.
        return getSDKVersionInfo();
    }
}
