/*
 * Read-only details of an ATM payment: id, amount, reference, bank entity number, completion flag
 * and creation date. Nothing in the class assigns its fields; it only exposes getters.
 */
package com.seldavan.sdk.iparque.models.payment;

import java.util.Date;

public class ATMPaymentTypeDetailsACO {
    private int id;
    private double amount;
    private String reference;
    private String bankEntityNumber;
    private boolean completed;
    /**
     * getCreationDate returns this same Date object, so a caller that mutates it changes this
     * record.
     */
    private Date creationDate;


    public int getId() {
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

    public String getReference() {
        return reference;
    }

    public String getBankEntityNumber() {
        return bankEntityNumber;
    }
}
