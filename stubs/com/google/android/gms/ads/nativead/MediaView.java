/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served
 * here): the view that shows a native ad's media; a click on it is a click on the ad.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {

    private MediaContent mediaContent;

    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(MediaContent mediaContent) {
        this.mediaContent = mediaContent;
        setOnClickListener(mediaContent instanceof OnClickListener ? (OnClickListener) mediaContent : null);
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }
}
