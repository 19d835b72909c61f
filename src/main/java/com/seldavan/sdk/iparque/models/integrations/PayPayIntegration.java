/*
 * Holds integration settings for one app: its own id, an app id, a platform code, a private key
 * and a VAT number, read through getters only. The class declares no constructor or setters. The
 * implicit no-argument constructor leaves the ints at 0 and the strings null.
 */
package com.seldavan.sdk.iparque.models.integrations;

import com.seldavan.sdk.iparque.models.IACO;

public class PayPayIntegration implements IACO {
    private int id;

    private int appId;

    private String platformCode;

    private String privateKey;

    private String vatNumber;

    public int getId() {
        return id;
    }

    public int getAppId() {
        return appId;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getVatNumber() {
        return vatNumber;
    }
}
