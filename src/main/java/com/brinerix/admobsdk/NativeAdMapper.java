/*
 * Copies the assets of a loaded native ad into the mediation mapper once, at construction, and
 * keeps the ad for later. Optional text and rating assets are set only when present. Images are
 * rewrapped as NativeAdImage for the older image type the mapper expects, and a MediaView built
 * from the given context shows the ad's media content. The click, impression and view-tracking
 * overrides pass through to the base mapper and then log.
 */
package com.brinerix.admobsdk;

import android.content.Context;
import android.view.View;

import com.brinerix.admobsdk.logging.LogUtils;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * NativeAd wrapper
 */
public class NativeAdMapper extends UnifiedNativeAdMapper {
    private NativeAd nativeAd;
    private MediaView mediaView;

    public NativeAdMapper(Context context, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        if (nativeAd.getHeadline() != null) {
            setHeadline(nativeAd.getHeadline());
        }

        if (nativeAd.getBody() != null) {
            setBody(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() != null) {
            setCallToAction(nativeAd.getCallToAction());
        }

        // Set even when the ad has no icon; NativeAdImage then yields a null drawable and uri and
        // a scale of 1.0.
        setIcon(new NativeAdImage(nativeAd.getIcon()));

        if (nativeAd.getAdvertiser() != null) {
            setAdvertiser(nativeAd.getAdvertiser());
        }

        setExtras(nativeAd.getExtras());

        // An empty image list leaves the mapper's images unset rather than setting an empty list.
        if (!nativeAd.getImages().isEmpty()) {

            // setImages takes the older formats.NativeAd.Image type, so each new-API image is
            // wrapped one by one, keeping order.
            List<com.google.android.gms.ads.formats.NativeAd.Image> imageList = new ArrayList<>();
            for (NativeAd.Image image : nativeAd.getImages()) {
                imageList.add(new NativeAdImage(image));
            }
            setImages(imageList);
        }

        if (nativeAd.getPrice() != null) {
            setPrice(nativeAd.getPrice());
        }

        if (nativeAd.getStore() != null) {
            setStore(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() != null) {
            setStarRating(nativeAd.getStarRating());
        }

        // The MediaView needs a context, which is why the constructor takes one.
        mediaView = new MediaView(context);
        mediaView.setMediaContent(nativeAd.getMediaContent());
        setMediaView(mediaView);
    }

    @Override
    public void handleClick(View view) {
        super.handleClick(view);
        LogUtils.log("handleClick, view = " + view);
    }

    @Override
    public void recordImpression() {
        super.recordImpression();
        LogUtils.log("recordImpression");
    }

    @Override
    public void trackViews(View view, Map<String, View> clickableAssetViews, Map<String, View> nonClickableAssetViews) {
        super.trackViews(view, clickableAssetViews, nonClickableAssetViews);
        LogUtils.log("trackViews, view = " + view);
        if (nativeAd != null) {
            List<View> views = new ArrayList<>();
            if (clickableAssetViews != null) {
                for (String key : clickableAssetViews.keySet()) {
                    views.add(clickableAssetViews.get(key));
                }
            }

            if (nonClickableAssetViews != null) {
                for (String key : nonClickableAssetViews.keySet()) {
                    views.add(nonClickableAssetViews.get(key));
                }
            }
        }
    }
}
