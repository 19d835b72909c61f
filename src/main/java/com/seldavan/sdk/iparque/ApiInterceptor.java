/*
 * Signs every outgoing Retrofit request. intercept derives a timestamp hash, a nonce and a
 * signature from the private key, then adds them as headers together with the public key, app and
 * OS details. The Builder only collects the values.
 */
package com.seldavan.sdk.iparque;

import android.os.Build;
import android.util.Base64;

import com.seldavan.sdk.iparque.utils.Nonce;
import com.seldavan.sdk.iparque.utils.Sha1;

import retrofit.RequestInterceptor;

public class ApiInterceptor implements RequestInterceptor {
    private String mPrivateKey;
    private String mPublicKey;
    private String mAppName;

    private ApiInterceptor(String privateKey, String publicKey, String appName) {
        mPrivateKey = privateKey;
        mPublicKey = publicKey;
        mAppName = appName;
    }

    @Override
    public void intercept(RequestFacade facade) {
        // This is seconds since the epoch. The same text goes into X_TIMESTAMP and is hashed into
        // X_TIMESTAMP_AUTH, and each request gets a fresh value and nonce.
        String timestamp = Long.toString(System.currentTimeMillis() / 1000);
        String timestamp_auth = Sha1.getHash(timestamp + ":" + mPrivateKey);
        String nonce = Nonce.nextNonce();
        String signature = Sha1.getHash(timestamp_auth + ":" + mPrivateKey + ":" + nonce);
        // The private key is not put in any header. Only the public key and the signature, joined
        // by a colon, go into Basic auth, and NO_WRAP keeps the Base64 text on one line.
        String authorization =
                "Basic " + Base64.encodeToString((mPublicKey + ":" + signature).getBytes(), Base64.NO_WRAP);

        // A null app name omits X_APP, but the Builder's default empty name still sends the header
        // with no value.
        if (mAppName != null) {
            facade.addHeader("X_APP", mAppName);
        }
        facade.addHeader("X_OS", "Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")");
        facade.addHeader("X_TIMESTAMP", timestamp);
        facade.addHeader("X_TIMESTAMP_AUTH", timestamp_auth);
        facade.addHeader("X_NONCE", nonce);
        facade.addHeader("Accept", "application/json");
        facade.addHeader("Authorization", authorization);
        facade.addHeader("User-Agent", "com.seldavan.sdk.iparque");
    }

    public static class Builder {
        String mPrivateKey;
        String mPublicKey;
        String mAppName = "";

        public Builder setPrivateKey(String privateKey) {
            mPrivateKey = privateKey;
            return this;
        }

        public Builder setPublicKey(String publicKey) {
            mPublicKey = publicKey;
            return this;
        }

        public Builder setAppName(String appName) {
            mAppName = appName;
            return this;
        }

        public ApiInterceptor build() {
            return new ApiInterceptor(mPrivateKey, mPublicKey, mAppName);
        }
    }
}
