/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served
 * here): told of an adapter's initialisation.
 */
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {

    void onInitializationSucceeded();
}
