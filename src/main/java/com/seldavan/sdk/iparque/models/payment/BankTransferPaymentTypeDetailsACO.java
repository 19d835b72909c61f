/*
 * Read-only record of a bank-transfer payment with id, amount, completion flag and creation date.
 * The class only exposes getters and never assigns its fields.
 */
package com.seldavan.sdk.iparque.models.payment;

import java.util.Date;

public class BankTransferPaymentTypeDetailsACO {
    private int id;
    private double amount;
    private boolean completed;
    private Date creationDate;


    public int getId()
    {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public boolean isCompleted() {
        return completed;
    }

    public Date getCreationDate() {
        return creationDate;
    }
}
