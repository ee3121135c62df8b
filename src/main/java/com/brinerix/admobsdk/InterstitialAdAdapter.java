/*
 * Loads one Ad Manager interstitial for mediation and shows it on request. load reads the unit id
 * and requests the ad. On success it keeps the ad and stores the event callback that mediation
 * returns, and failures go to onFailure. showAd then checks for an Activity and a loaded ad,
 * attaches a full-screen callback that forwards clicks, impressions, opens, closes and show
 * failures to that event callback, and presents the ad. The load must complete before showAd can
 * display anything.
 */
package com.brinerix.admobsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.brinerix.admobsdk.logging.Logger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

/**
 * One interstitial per load. The loaded ad is kept until it is dismissed or fails to show in an
 * activity, after which showAd does nothing.
 */
public class InterstitialAdAdapter implements MediationInterstitialAd {

    private final MediationInterstitialAdConfiguration configuration;
    private final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> loadCallback;
    /**
     * Set only by a successful load and cleared on load failure, dismissal or show failure; showAd
     * returns without effect while it is null.
     */
    private AdManagerInterstitialAd interstitialAd;
    /**
     * Kept as a field so showAd can log the same unit id that load used.
     */
    private String placementId;
    /**
     * Null until the load succeeds, so events raised before then are not forwarded.
     */
    protected MediationInterstitialAdCallback callback;

    public InterstitialAdAdapter(MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
                                 MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
        this.configuration = mediationInterstitialAdConfiguration;
        this.loadCallback = mediationAdLoadCallback;
    }

    public void load() {
        Context context = configuration.getContext();
        Bundle serverParams = configuration.getServerParameters();
        // A missing parameter falls back to the empty string, which is then passed as the unit id.
        placementId = serverParams.getString("parameter","");

        Logger.getInstance().log("[ExampleMediation] loadAd, adPlacementId = " + placementId);
        AdManagerAdRequest interstitialAdRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(context, placementId, interstitialAdRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd ad) {
                        interstitialAd = ad;
                        Logger.getInstance().log("[ExampleMediation] onAdLoadSuccess, placementId = " + placementId);
                        if (loadCallback != null) {
                            // The returned callback receives every event raised later while the ad
                            // is shown.
                            callback = loadCallback.onSuccess(InterstitialAdAdapter.this);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        interstitialAd = null;
                        Logger.getInstance().log("[ExampleMediation] onAdLoadFailed, placementId = " + placementId + " error = " + adError);
                        if (loadCallback != null) {
                            loadCallback.onFailure(adError);
                        }
                    }
                });
    }

    @Override
    public void showAd(Context context) {
        Logger.getInstance().log("[ExampleMediation] showAd, adPlacementId = " + placementId);
        // Showing needs an Activity. Any other context is reported as a failure to show.
        if (!(context instanceof Activity)) {
            if (callback != null) {
                // Error code 0 with this package as domain; nothing is reported if the load has
                // not succeeded yet, since callback is then null.
                callback.onAdFailedToShow(new AdError(0, "showAd needs an Activity", "com.brinerix.admobsdk"));
            }
            return;
        }

        // With no loaded ad (never loaded, failed, or already shown and cleared) the call ends
        // silently, with no failure report.
        if (interstitialAd == null) {
            return;
        }

        // The callback is attached before show so that events raised while presenting are
        // captured.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdClicked() {
                if (callback != null) {
                    callback.reportAdClicked();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (callback != null) {
                    callback.onAdClosed();
                }
                // Clearing after the close is reported makes the ad single-use; a second showAd
                // returns at the null check.
                interstitialAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                if (callback != null) {
                    callback.onAdFailedToShow(adError);
                }
                interstitialAd = null;
            }

            @Override
            public void onAdImpression() {
                if (callback != null) {
                    callback.reportAdImpression();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (callback != null) {
                    callback.onAdOpened();
                }
            }
        });

        interstitialAd.show((Activity) context);
    }
}
