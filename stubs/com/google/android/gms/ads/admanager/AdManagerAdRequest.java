/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served
 * here): an Ad Manager ad request.
 */
package com.google.android.gms.ads.admanager;

public class AdManagerAdRequest {

    private AdManagerAdRequest() {
    }

    public static class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
