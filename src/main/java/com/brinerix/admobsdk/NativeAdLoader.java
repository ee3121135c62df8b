/*
 * Requests one native ad and passes it to mediation as a NativeAdMapper. load builds an AdLoader
 * whose native listener wraps the loaded ad and calls onSuccess, keeping the event callback that
 * this returns. The ad listener sends load failures to onFailure and forwards clicks, impressions
 * and opens to that kept callback. Default native options and a plain request are used.
 */
package com.brinerix.admobsdk;

import android.content.Context;
import android.os.Bundle;

import com.brinerix.admobsdk.logging.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class NativeAdLoader {
    private MediationNativeAdConfiguration configuration;

    /**
     * May be null; then a loaded ad is only logged and no event callback is ever stored.
     */
    private MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> loadCallback;
    /**
     * Package-private and written from the native listener; the ad listener reads it, so events
     * before the load succeeds are dropped.
     */
    MediationNativeAdCallback callback;
    private String placementId;


    public NativeAdLoader(MediationNativeAdConfiguration mediationNativeAdConfiguration,
                          MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> mediationAdLoadCallback) {
        this.configuration = mediationNativeAdConfiguration;
        this.loadCallback = mediationAdLoadCallback;
    }

    public void load() {
        Context context = configuration.getContext();
        Bundle serverParams = configuration.getServerParameters();
        placementId = serverParams.getString("parameter","");

        Logger.getInstance().log("[ExampleMediation] loadNative, adPlacementId = " + placementId);
        // Built with no setters, so the SDK's default native options apply.
        NativeAdOptions nativeOptions = new NativeAdOptions.Builder().build();

        // The context read above is captured by the native listener to build the mapper's
        // MediaView.
        AdLoader adLoader = new AdLoader.Builder(context, placementId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        Logger.getInstance().log("[ExampleMediation] onAdLoadSuccess, placementId = " + placementId);
                        if (loadCallback != null) {
                            // The mapper copies the native ad's assets at construction, so
                            // mediation receives them already filled in.
                            callback = loadCallback.onSuccess(new NativeAdMapper(context, nativeAd));

                        }

                    }

                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        if (callback != null) {
                            callback.reportAdClicked();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // A failure goes only to loadCallback; callback stays null and later
                        // events are ignored.
                        Logger.getInstance().log("[ExampleMediation] onAdLoadFailed, placementId = " + placementId + " error = " + adError);
                        if (loadCallback != null) {
                            loadCallback.onFailure(adError);
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        if (callback != null) {
                            callback.reportAdImpression();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        if (callback != null) {
                            callback.onAdOpened();
                        }
                    }
                })
                .withNativeAdOptions(nativeOptions)
                .build();

        AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();
        adLoader.loadAd(request);
    }
}
