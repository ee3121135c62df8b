/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served
 * here): the native ad that an adapter hands the SDK. It keeps what its setters get and gives it
 * back to the host.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;
import java.util.Map;

public abstract class UnifiedNativeAdMapper {

    private String headline;
    private String body;
    private String callToAction;
    private NativeAd.Image icon;
    private String advertiser;
    private Bundle extras;
    private List<NativeAd.Image> images;
    private String price;
    private String store;
    private Double starRating;
    private View mediaView;

    public void setHeadline(String headline) { this.headline = headline; }

    public String getHeadline() { return headline; }

    public void setBody(String body) { this.body = body; }

    public String getBody() { return body; }

    public void setCallToAction(String callToAction) { this.callToAction = callToAction; }

    public String getCallToAction() { return callToAction; }

    public void setIcon(NativeAd.Image icon) { this.icon = icon; }

    public NativeAd.Image getIcon() { return icon; }

    public void setAdvertiser(String advertiser) { this.advertiser = advertiser; }

    public String getAdvertiser() { return advertiser; }

    /**
     * Extras are stored here, but nothing in this stub reads them back, unlike the SDK, whose
     * getExtras returns them.
     */
    public void setExtras(Bundle extras) { this.extras = extras; }

    public void setImages(List<NativeAd.Image> images) { this.images = images; }

    public List<NativeAd.Image> getImages() { return images; }

    public void setPrice(String price) { this.price = price; }

    public String getPrice() { return price; }

    public void setStore(String store) { this.store = store; }

    public String getStore() { return store; }

    public void setStarRating(Double starRating) { this.starRating = starRating; }

    public Double getStarRating() { return starRating; }

    public void setMediaView(View mediaView) { this.mediaView = mediaView; }

    public View getMediaView() { return mediaView; }

    public void handleClick(View view) {
    }

    public void recordImpression() {
    }

    public void trackViews(View containerView, Map<String, View> clickableAssetViews,
                           Map<String, View> nonClickableAssetViews) {
    }
}
