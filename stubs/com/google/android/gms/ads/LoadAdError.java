/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads, not served
 * here): the error of a failed load. An empty ad unit id fails with code 1 (invalid request).
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final String DOMAIN = "com.google.android.gms.ads";

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The stand-in's only load rule: every load with an empty ad unit id is an invalid request. */
    public static LoadAdError checkAdUnitId(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid request: empty ad unit id", DOMAIN);
        }
        return null;
    }
}
