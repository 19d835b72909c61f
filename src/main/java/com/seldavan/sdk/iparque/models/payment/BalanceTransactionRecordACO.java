package com.seldavan.sdk.iparque.models.payment;

import com.seldavan.sdk.iparque.models.IACO;

import java.util.Date;

/**
 * A movement of the driver's balance; amount is in cents.
 */
public class BalanceTransactionRecordACO implements IACO {
    protected int amount;
    protected String description;
    protected Date date;

    /* Getters */
    public int getAmount() {
        return this.amount;
    }

    public String getDescription() {
        return this.description;
    }

    public Date getDate() {
        return this.date;
    }
}
