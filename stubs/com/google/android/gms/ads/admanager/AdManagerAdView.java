/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served
 * here): an Ad Manager banner view. loadAd reports loaded, then an impression, or the load error
 * of an empty ad unit id; a click on the view reports a click, an open, and a close (the landing
 * page is left at once). Results come at once, on the calling thread.
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

public class AdManagerAdView extends View {

    private AdSize[] adSizes;
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public AdSize getAdSize() {
        return adSizes[0];
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdManagerAdRequest request) {
        LoadAdError error = LoadAdError.checkAdUnitId(adUnitId);
        if (error != null) {
            adListener.onAdFailedToLoad(error);
            return;
        }
        loaded = true;
        adListener.onAdLoaded();
        adListener.onAdImpression();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (!loaded) {
            return false;
        }
        adListener.onAdClicked();
        adListener.onAdOpened();
        adListener.onAdClosed();
        return true;
    }
}
