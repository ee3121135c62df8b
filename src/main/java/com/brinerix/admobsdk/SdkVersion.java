/*
 * Supplies the fixed version string that the adapter parses into VersionInfo.
 */
package com.brinerix.admobsdk;

public abstract class SdkVersion {
    public static String getVersion() {
        return "23.6.0";
    }
}
