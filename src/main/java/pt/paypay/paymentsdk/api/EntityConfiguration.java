/*
 * Immutable holder for a username, private key and platform VAT given at construction; there are
 * no setters or checks, so null or empty values are kept as passed.
 */
package pt.paypay.paymentsdk.api;

public class EntityConfiguration {

    private String mUsername;
    private String mPrivateKey;
    private String mPlatformVat;

    public EntityConfiguration(String mUsername, String mPrivateKey, String mPlatformVat){
        this.mUsername = mUsername;
        this.mPrivateKey = mPrivateKey;
        this.mPlatformVat = mPlatformVat;
    }

    public String getUsername() {
        return this.mUsername;
    }

    public String getPrivateKey(){
        return this.mPrivateKey;
    }

    public String getPlatformVat() {
        return this.mPlatformVat;
    }
}
