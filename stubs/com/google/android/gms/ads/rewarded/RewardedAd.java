/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served
 * here): a rewarded ad. load serves any non-empty ad unit id; show reports shown, impression, the
 * earned reward (one "coin"), then dismissed; in a finishing activity it fails to show. Results
 * come at once, on the calling thread.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public class RewardedAd {

    private FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
    };

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            RewardedAdLoadCallback loadCallback) {
        LoadAdError error = LoadAdError.checkAdUnitId(adUnitId);
        if (error != null) {
            loadCallback.onAdFailedToLoad(error);
        } else {
            loadCallback.onAdLoaded(new RewardedAd());
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (activity.isFinishing()) {
            fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                    new AdError(0, "The activity is finishing", LoadAdError.DOMAIN));
            return;
        }
        fullScreenContentCallback.onAdShowedFullScreenContent();
        fullScreenContentCallback.onAdImpression();
        listener.onUserEarnedReward(new RewardItem(1, "coin"));
        fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
