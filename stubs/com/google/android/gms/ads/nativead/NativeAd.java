/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served
 * here): a loaded native ad and its assets; AdLoader creates it.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.ads.MediaContent;

import java.util.List;

public class NativeAd {

    private final String headline;
    private final String body;
    private final String callToAction;
    private final List<Image> images;
    private final MediaContent mediaContent;
    private final Bundle extras = new Bundle();

    public NativeAd(String headline, String body, String callToAction, List<Image> images,
                    MediaContent mediaContent) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.images = images;
        this.mediaContent = mediaContent;
    }

    public String getHeadline() { return headline; }

    public String getBody() { return body; }

    public String getCallToAction() { return callToAction; }

    /**
     * The icon, advertiser, price, store and star rating getters always return null in this stub,
     * while the SDK's getters return those assets whenever the served ad includes them.
     */
    public Image getIcon() { return null; }

    public String getAdvertiser() { return null; }

    public Bundle getExtras() { return extras; }

    public List<Image> getImages() { return images; }

    public String getPrice() { return null; }

    public String getStore() { return null; }

    public Double getStarRating() { return null; }

    public MediaContent getMediaContent() { return mediaContent; }

    public static class Image {

        private final Drawable drawable;
        private final Uri uri;
        private final double scale;

        public Image(Drawable drawable, Uri uri, double scale) {
            this.drawable = drawable;
            this.uri = uri;
            this.scale = scale;
        }

        public Drawable getDrawable() { return drawable; }

        public Uri getUri() { return uri; }

        public double getScale() { return scale; }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
