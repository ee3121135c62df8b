/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served
 * here): loads native ads. A load with an ad unit id hands forNativeAd's listener an ad with a
 * headline, body, call to action, one image and media content, the other optional assets absent,
 * then reports an impression; a click on the MediaView that shows its media reports a click and an
 * open. An empty ad unit id is reported to withAdListener's listener. Results come at once, on the
 * calling thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.Collections;

public class AdLoader {

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.nativeAdListener = builder.nativeAdListener;
        this.adListener = builder.adListener != null ? builder.adListener : new AdListener() {
        };
    }

    public void loadAd(AdManagerAdRequest request) {
        LoadAdError error = LoadAdError.checkAdUnitId(adUnitId);
        if (error != null) {
            adListener.onAdFailedToLoad(error);
            return;
        }
        NativeAd.Image image = new NativeAd.Image(new ColorDrawable(Color.BLUE), null, 1.0);
        Content content = new Content();
        NativeAd ad = new NativeAd("Ad for " + adUnitId, "Native ad served for " + adUnitId,
                "Install", Collections.singletonList(image), content);
        if (nativeAdListener != null) {
            nativeAdListener.onNativeAdLoaded(ad);
        }
        adListener.onAdImpression();
    }

    /** The loaded ad's media: a click on the view that shows it is a click on the ad. */
    private class Content implements MediaContent, View.OnClickListener {
        @Override
        public void onClick(View view) {
            adListener.onAdClicked();
            adListener.onAdOpened();
        }
    }

    public static class Builder {

        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
