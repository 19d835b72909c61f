/*
 * Holds the API settings: two endpoints, the public and private keys, the Retrofit log level and a
 * standard app name. The constructor is private, so instances come only from Builder.create, and
 * only getters are exposed, so a Configuration does not change after it is created.
 */
package com.seldavan.sdk.iparque;

import com.seldavan.sdk.iparque.utils.Utils;

import retrofit.RestAdapter;

public class Configuration {
    private String mEndPoint;
    private String mEndPointV2;
    private String mPublicKey;
    private String mPrivateKey;
    private RestAdapter.LogLevel mLogLevel;
    private String mApp;

    private Configuration() {
    }

    public String getEndPoint() {
        return mEndPoint;
    }

    public String getV2EndPoint() {
        return mEndPointV2;
    }

    public String getPublicKey() {
        return mPublicKey;
    }

    public String getPrivateKey() {
        return mPrivateKey;
    }

    public String getApp() {
        return mApp;
    }

    public RestAdapter.LogLevel getLogLevel() {
        return mLogLevel;
    }

    public static class Builder {
        private String mEndPoint;
        private String mEndPointV2;
        private String mPublicKey;
        private String mPrivateKey;
        /**
         * Full request and response logging is the default unless setLogLevel is called.
         */
        private RestAdapter.LogLevel mLogLevel = RestAdapter.LogLevel.FULL;
        private String mApp;

        public Builder setEndPoint(String endPoint) {
            this.mEndPoint = endPoint;
            return this;
        }

        public Builder setV2EndPoint(String endPointV2) {
            this.mEndPointV2 = endPointV2;
            return this;
        }

        public Builder setPublicKey(String publicKey) {
            mPublicKey = publicKey;
            return this;
        }

        public Builder setPrivateKey(String privateKey) {
            mPrivateKey = privateKey;
            return this;
        }

        public Builder setLogLevel(RestAdapter.LogLevel logLevel) {
            mLogLevel = logLevel;
            return this;
        }

        /**
         * The app name is not stored as given; Utils.getStandardAppName composes it from the OS
         * code, the name and the version.
         */
        public Builder setApp(int os, String appName, int appVersion) {
            mApp = Utils.getStandardAppName(os, appName, appVersion);
            return this;
        }

        /**
         * Copies the current builder values into a new object, so later setter calls on the same
         * builder do not change Configurations already created. Fields that were never set stay
         * null.
         */
        public Configuration create() {
            Configuration configuration = new Configuration();
            configuration.mEndPoint = mEndPoint;
            configuration.mEndPointV2 = mEndPointV2;
            configuration.mPublicKey = mPublicKey;
            configuration.mPrivateKey = mPrivateKey;
            configuration.mLogLevel = mLogLevel;
            configuration.mApp = mApp;
            return configuration;
        }
    }
}
