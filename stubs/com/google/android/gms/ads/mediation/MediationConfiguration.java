/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served
 * here): one configured ad unit handed to initialize.
 */
package com.google.android.gms.ads.mediation;

public class MediationConfiguration {
}
