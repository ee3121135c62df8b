/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served
 * here): the events that every mediation ad reports.
 */
package com.google.android.gms.ads.mediation;

public interface MediationAdCallback {

    void reportAdClicked();

    void reportAdImpression();

    void onAdOpened();

    void onAdClosed();
}
