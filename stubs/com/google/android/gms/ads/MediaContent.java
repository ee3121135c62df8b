/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served
 * here): the media of a native ad.
 */
package com.google.android.gms.ads;

public interface MediaContent {
}
