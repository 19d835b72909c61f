package com.seldavan.sdk.iparque.models;

/**
 * An amount of money and its ISO 4217 currency code.
 */
public class CurrencyACO implements IACO {
    protected double amount;
    protected String currencyCode;

    public CurrencyACO(double amount, String currencyCode) {
        this.amount = amount;
        this.currencyCode = currencyCode;
    }

    /* Getters */
    public double getAmount() {
        return this.amount;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }
}
