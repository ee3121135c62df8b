package com.brinerix.admobsdk;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.formats.NativeAd;

/**
 * This class contains information for an image data. It will be used to get both uri and drawable
 * data of an image.
 */
public class NativeAdImage extends NativeAd.Image {
    private com.google.android.gms.ads.nativead.NativeAd.Image image;

    /**
     * Wraps the newer native image type in the older type that UnifiedNativeAdMapper's setters
     * accept. A null image is allowed.
     */
    public NativeAdImage(com.google.android.gms.ads.nativead.NativeAd.Image image) {
        this.image = image;
    }

    /**
     * Get a drawable data.
     *
     * @return A drawable object. Can be null.
     */
    @Override
    public Drawable getDrawable() {
        return image == null ? null : image.getDrawable();
    }

    /**
     * Get a image scale value.
     *
     * @return A double value, 1.0 when there is no image.
     */
    @Override
    public double getScale() {
        return image == null ? 1.0 : image.getScale();
    }

    /**
     * Get a image uri.
     *
     * @return A Uri object. Can be null.
     */
    @Override
    public Uri getUri() {
        return image == null ? null : image.getUri();
    }
}
