/*
 * Loads one rewarded ad for mediation and shows it when asked. load reads the unit id and requests
 * the ad. On success it keeps the ad together with the event callback that mediation returns, and
 * failures go to onFailure. showAd needs an Activity and a loaded ad; it attaches a full-screen
 * callback that forwards clicks, impressions, opens, closes and show failures, then presents the
 * ad with a listener that passes the earned reward on. Nothing is shown unless load has succeeded
 * first.
 */
package com.brinerix.admobsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.brinerix.admobsdk.logging.Logger;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Loads one rewarded ad and shows it at most once. After dismissal or a show failure in an
 * activity, the stored ad is cleared and further showAd calls do nothing.
 */
public class RewardedAdAdapter  implements MediationRewardedAd {

    private final MediationRewardedAdConfiguration configuration;
    /**
     * May be null; then a loaded ad is still kept but no event callback is stored, so a show runs
     * without reporting.
     */
    private final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>loadCallback;
    /**
     * Written by a successful load and cleared on load failure, dismissal or show failure.
     */
    private RewardedAd rewardedAd;
    /**
     * Returned by onSuccess; null before a successful load, so every forwarded event is guarded.
     */
    private MediationRewardedAdCallback callback;
    private String placementId;

    public RewardedAdAdapter(MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
                             MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        this.configuration = mediationRewardedAdConfiguration;
        this.loadCallback = mediationAdLoadCallback;
    }

    public void load() {
        final Context context = configuration.getContext();
        Bundle serverParams = configuration.getServerParameters();
        // Without a "parameter" entry the unit id is the empty string; it is stored so showAd can
        // log it.
        placementId = serverParams.getString("parameter","");

        Logger.getInstance().log("[ExampleMediation] loadReward, adPlacementId = " + placementId);

        AdManagerAdRequest request = new AdManagerAdRequest.Builder().build();
        RewardedAd.load(context, placementId, request,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        Logger.getInstance().log("[ExampleMediation] onAdLoadSuccess, placementId = " + placementId);
                        if (loadCallback != null) {
                            callback = loadCallback.onSuccess(RewardedAdAdapter.this);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Logger.getInstance().log("[ExampleMediation] onAdLoadFailed, placementId = " + placementId + " error = " + adError);
                        if (loadCallback != null) {
                            loadCallback.onFailure(adError);
                        }
                        // Cleared after the failure is reported, so a later showAd returns at the
                        // null check.
                        rewardedAd = null;
                    }
                });
    }

    @Override
    public void showAd(Context context) {
        Logger.getInstance().log("[ExampleMediation] showAd, adPlacementId = " + placementId);
        // Presenting needs an Activity. Any other context is reported as a failure to show.
        if (!(context instanceof Activity)){
            if (callback != null) {
                // Reported with code 0 and this package as domain, and only if a load has
                // succeeded and set callback.
                callback.onAdFailedToShow(new AdError(0, "showAd needs an Activity", "com.brinerix.admobsdk"));
            }
            return;
        }

        if (rewardedAd == null) {
            return;
        }

        // Attached before show so that events raised during presentation reach mediation.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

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
                // Dropping the ad after the close is reported means a second showAd does nothing.
                rewardedAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                if (callback != null) {
                    callback.onAdFailedToShow(adError);
                }
                rewardedAd = null;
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

        // The SDK's reward item is forwarded as is; no amount or type is changed here.
        rewardedAd.show((Activity) context, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                if (callback != null) {
                    callback.onUserEarnedReward(rewardItem);
                }
            }
        });
    }
}
