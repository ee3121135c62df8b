/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served
 * here): a loaded mediation banner.
 */
package com.google.android.gms.ads.mediation;

import android.view.View;

public interface MediationBannerAd {

    View getView();
}
