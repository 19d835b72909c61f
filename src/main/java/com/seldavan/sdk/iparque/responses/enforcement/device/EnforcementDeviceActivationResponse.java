package com.seldavan.sdk.iparque.responses.enforcement.device;

/**
 * An activated enforcement device: its id, its entity and the keys it signs requests with.
 */
public class EnforcementDeviceActivationResponse {
    protected String deviceId;
    protected int entityId;
    protected String publicKey;
    protected String privateKey;

    /* Getters */
    public String getDeviceId() {
        return this.deviceId;
    }

    public int getEntityId() {
        return this.entityId;
    }

    public String getPublicKey() {
        return this.publicKey;
    }

    public String getPrivateKey() {
        return this.privateKey;
    }
}
