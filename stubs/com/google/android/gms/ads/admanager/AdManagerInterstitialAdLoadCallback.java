/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served
 * here): told of an interstitial load.
 */
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.LoadAdError;

public abstract class AdManagerInterstitialAdLoadCallback {

    public void onAdLoaded(AdManagerInterstitialAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
