/*
 * Holds a payment form as an id and a description. Both are fixed by the constructor and read
 * through the two getters.
 */
package com.seldavan.sdk.iparque.models.payment;

import com.seldavan.sdk.iparque.models.IACO;

public class PaymentFormACO implements IACO {
    protected int id;
    protected String description;

    public PaymentFormACO(int id, String description) {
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
