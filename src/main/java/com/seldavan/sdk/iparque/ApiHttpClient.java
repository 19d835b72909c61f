/*
 * OkHttp client that installs TLSSocketFactory for its SSL connections on Android API level 19 and
 * below.
 */
package com.seldavan.sdk.iparque;

import android.os.Build;

import com.squareup.okhttp.OkHttpClient;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public class ApiHttpClient extends OkHttpClient{
    public ApiHttpClient() {
        if (Build.VERSION.SDK_INT <= 19) {
            try {
                setSslSocketFactory(new TLSSocketFactory());
            } catch (KeyManagementException | NoSuchAlgorithmException e) {
                // On failure the client keeps its default socket factory.
                e.printStackTrace();
            }
        }
    }
}
