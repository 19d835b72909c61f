/*
 * Settings object for network access, assembled through the nested Builder. The builder collects
 * the username, private key, endpoint, platform VAT code, app description and socket address, and
 * create copies them into a new Configuration. Username, private key and endpoint can be set only
 * through the builder, while app, platform VAT and socket address also have setters on the built
 * object. Each create call produces a separate instance, so later builder changes do not reach a
 * configuration already created.
 */
package pt.paypay.paymentsdk.network;

public class Configuration {


    private String mUsername;
    private String mPrivateKey;
    private String mEndPoint;
    private String mApp;
    private String mPlatformVAT;
    private String mWebSocketAddress;

    /**
     * Private so that instances come only from Builder.create.
     */
    private Configuration() {

    }

    public String getUsername() {
        return mUsername;
    }

    public String getPrivateKey() {
        return mPrivateKey;
    }

    public String getEndPoint() {
        return mEndPoint;
    }

    public String getApp() {
        return mApp;
    }

    public String getPlatformVAT() {
        return mPlatformVAT;
    }

    public String getWebSocketAddress() {
        return mWebSocketAddress;
    }

    public void setPlatformVAT(String mPlatformVAT) {
        this.mPlatformVAT = mPlatformVAT;
    }

    public void setApp(String mApp) {
        this.mApp = mApp;
    }

    public void setWebSocketAddress(String mWebSocketAddress) {
        this.mWebSocketAddress = mWebSocketAddress;
    }

    /**
     * Every setter returns the same builder so calls can chain; any value never set stays null in
     * the created Configuration.
     */
    public static class Builder {

        private String mUsername;
        private String mPrivateKey;
        private String mEndPoint;
        /**
         * Held as mPlatformCode here but copied into mPlatformVAT by create, and exposed through
         * the VAT-named accessors.
         */
        private String mPlatformCode;
        private String mApp;
        private String mWebSocketAddress;

        public Configuration.Builder setUsername(String mUsername) {
            this.mUsername = mUsername;
            return this;
        }

        public Configuration.Builder setPrivateKey(String mPrivateKey) {
            this.mPrivateKey = mPrivateKey;
            return this;
        }

        public Configuration.Builder setEndPoint(String mEndPoint) {
            this.mEndPoint = mEndPoint;
            return this;
        }

        public String getPlatformVAT() {
            return mPlatformCode;
        }

        public Configuration.Builder setPlatformVAT(String mPlatformCode) {
            this.mPlatformCode = mPlatformCode;
            return this;
        }

        public Configuration.Builder setWebSocketAddress(String webSocketAddress) {
            this.mWebSocketAddress = webSocketAddress;
            return this;
        }

        public String getWebSocketAddress() {
            return mWebSocketAddress;
        }

        /**
         * @param  appId; int app identifier
         * @param  appVersion; String app release version
         * @param  incremental; int app Version Code
         * */
        public Configuration.Builder setApp(int appId, String appVersion, int incremental) {
            // Builds a label of the form "<name> (ID n) Version v (INCREMENTAL i)". Ids 1 to 6 and
            // 9 pick a fixed name; any other id gives the name UNKNOWN, so id 7 with version "1.2"
            // and incremental 12 yields "UNKNOWN (ID 7) Version 1.2 (INCREMENTAL 12)". A null
            // appVersion is concatenated as the text "null".
            this.mApp = "";
            switch (appId) {
                case 1:
                    this.mApp = "iParque Enforcer (ID " + appId + ") Version " + appVersion + " (INCREMENTAL " + incremental + ")";
                    break;
                case 2:
                    this.mApp = "iParque Mobile Android (ID " + appId + ") Version " + appVersion + " (INCREMENTAL " + incremental + ")";
                    break;
                case 3:
                    this.mApp = "iParque Mobile iOS (ID " + appId + ") Version " + appVersion + " (INCREMENTAL " + incremental + ")";
                    break;
                case 4:
                    this.mApp = "iParquimetro (ID " + appId + ") Version " + appVersion + " (INCREMENTAL " + incremental + ")";
                    break;
                case 5:
                    this.mApp = "iParque Octave API (ID " + appId + ") Version " + appVersion + " (INCREMENTAL " + incremental + ")";
                    break;
                case 6:
                    this.mApp = "PrestoParking (ID " + appId + ") Version " + appVersion + " (INCREMENTAL " + incremental + ")";
                    break;
                case 9:
                    this.mApp = "iParque BackOffice (ID " + appId + ") Version " + appVersion + " (INCREMENTAL " + incremental + ")";
                    break;
                default:
                    this.mApp = "UNKNOWN (ID " + appId + ") Version " + appVersion + " (INCREMENTAL " + incremental + ")";
                    break;
            }
            return this;
        }

        /**
         * Copies the values field by field at call time, so the builder can be reused or changed
         * afterwards without touching this instance.
         */
        public Configuration create() {
            Configuration configuration = new Configuration();
            configuration.mUsername = mUsername;
            configuration.mPrivateKey = mPrivateKey;
            configuration.mApp = mApp;
            configuration.mEndPoint = mEndPoint;
            configuration.mPlatformVAT = mPlatformCode;
            configuration.mWebSocketAddress = mWebSocketAddress;
            return configuration;
        }
    }
}
