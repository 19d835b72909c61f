package com.seldavan.sdk.iparque.models.driver;

import com.seldavan.sdk.iparque.models.IACO;

/**
 * A legal document that is part of a contract.
 */
public class LegalAgreementACO implements IACO {
    protected int id;
    protected String title;
    protected String url;

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }
}
