package com.seldavan.iparque.models;

/**
 * A payment's document type (such as an invoice): an id and its description.
 */
public class PaymentDocumentType {
    private int id;
    private String description;

    public PaymentDocumentType(int id, String description) {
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
