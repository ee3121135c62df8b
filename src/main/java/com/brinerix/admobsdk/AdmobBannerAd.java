/*
 * Loads a banner through Google Mobile Ads and hands it to a mediation caller. The constructor
 * only stores the configuration and the load callback. load builds an AdManagerAdView from the
 * configuration's context, size and unit id, attaches a listener and requests an ad. On success
 * the mediation callback receives this object and returns an event callback, which the listener
 * keeps so that later clicks, impressions, opens and closes are forwarded. A failure goes straight
 * to onFailure, and getView exposes the same view once load has run.
 */
package com.brinerix.admobsdk;

import android.content.Context;
import android.view.View;

import com.brinerix.admobsdk.logging.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

public class AdmobBannerAd implements MediationBannerAd {

    private final MediationBannerAdConfiguration configuration;
    /**
     * May be null; each use is guarded, so a null callback means results are only logged.
     */
    private final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback;
    /**
     * Null until load runs, so getView returns null before that.
     */
    private AdManagerAdView adView;

    public AdmobBannerAd(MediationBannerAdConfiguration mediationBannerAdConfiguration,
                         MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        this.configuration = mediationBannerAdConfiguration;
        this.callback = mediationAdLoadCallback;
    }

    public void load() {
        Context context = configuration.getContext();
        // The ad unit id is passed in the "parameter" server parameter
        String placementId = configuration.getServerParameters().getString("parameter","");
        Logger.getInstance().log("[ExampleMediation] loadBannerAd, adPlacementId = " + placementId);
        adView = new AdManagerAdView(context);
        // The size that mediation requests for the slot.
        adView.setAdSizes(configuration.getAdSize());
        adView.setAdUnitId(placementId);
        // An anonymous subclass is used so it can write the inherited bannerCallback when loading
        // succeeds; until then the null checks drop click, impression, open and close events.
        adView.setAdListener(new BannerAdListener() {

            @Override
            public void onAdLoaded() {
                Logger.getInstance().log("[ExampleMediation] onBannerAdReady, placementId = " + placementId);
                if (callback != null) {
                    // The returned event callback becomes the target for every later banner event.
                    bannerCallback = callback.onSuccess(AdmobBannerAd.this);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Logger.getInstance().log("[ExampleMediation] onBannerAdFailed, placementId = " + placementId + "  error = " + error);
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public View getView() {
        return adView;
    }

    /**
     * Forwards banner events to the mediation callback once the ad has loaded.
     */
    private static class BannerAdListener extends AdListener {
        /**
         * Written only by the subclass in load; null before a successful load.
         */
        protected MediationBannerAdCallback bannerCallback;

        @Override
        public void onAdClicked() {
            if (bannerCallback != null) {
                bannerCallback.reportAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (bannerCallback != null) {
                bannerCallback.onAdClosed();
            }
        }

        @Override
        public void onAdImpression() {
            if (bannerCallback != null) {
                bannerCallback.reportAdImpression();
            }
        }

        @Override
        public void onAdOpened() {
            if (bannerCallback != null) {
                // An open is reported to mediation both as opened and as leaving the application.
                bannerCallback.onAdOpened();
                bannerCallback.onAdLeftApplication();
            }
        }
    }
}
