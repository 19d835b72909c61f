/*
 * Holds a payment method id, an int price paid and a date-time. Each setter returns the same
 * object for chaining, and there are no getters, so values can only be written.
 */
package com.seldavan.sdk.iparque.requests;

import java.util.Date;

public class BusTicketRequest {

    private int paymentMethodId;
    private int pricePaid;
    private Date dateTime;

    public BusTicketRequest setPaymentMethodId(int paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
        return this;
    }

    public BusTicketRequest setPricePaid(int pricePaid) {
        this.pricePaid = pricePaid;
        return this;
    }

    public BusTicketRequest setDateTime(Date dateTime) {
        this.dateTime = dateTime;
        return this;
    }
}
