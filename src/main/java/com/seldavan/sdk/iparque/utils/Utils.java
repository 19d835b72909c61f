package com.seldavan.sdk.iparque.utils;

/**
 * Helpers shared by the SDK.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * The X_APP header value, e.g. "iParque Mobile Android (ID 2) Version 2.18.1 (INCREMENTAL 57)".
     * The payment SDK's Configuration.Builder.setApp builds the same name from the same three
     * values, so this hands on to it.
     *
     * @param appId       app identifier (2 is the Android app)
     * @param appVersion  release version name
     * @param incremental version code
     */
    public static String getStandardAppName(int appId, String appVersion, int incremental) {
        return new pt.paypay.paymentsdk.network.Configuration.Builder()
                .setApp(appId, appVersion, incremental)
                .create()
                .getApp();
    }
}
