/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served
 * here): one configured ad unit handed to initialize.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;

public class MediationConfiguration {

    private final Bundle serverParameters;

    public MediationConfiguration(Bundle serverParameters) {
        this.serverParameters = serverParameters;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }
}
