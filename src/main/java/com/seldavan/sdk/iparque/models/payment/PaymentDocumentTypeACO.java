/*
 * Holds a payment document type as an id paired with a description. Both are set in the
 * constructor and exposed through getters only.
 */
package com.seldavan.sdk.iparque.models.payment;

import com.seldavan.sdk.iparque.models.IACO;

public class PaymentDocumentTypeACO implements IACO {
    protected int id;
    protected String description;

    public PaymentDocumentTypeACO(int id, String description) {
        this.id = id;
        this.description = description;
    }

    /* Getters */
    public int getId() {
        return this.id;
    }

    public String getDescription() {
        return this.description;
    }
}
