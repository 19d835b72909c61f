package com.seldavan.iparque.models;

/**
 * A payment's form (how it was paid): an id and its description.
 */
public class PaymentForm {
    private int id;
    private String description;

    public PaymentForm(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
