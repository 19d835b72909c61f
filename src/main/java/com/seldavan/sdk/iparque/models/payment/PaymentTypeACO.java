/*
 * Read-only description of a payment type: image path, code, description, short and full messages,
 * an order value and a minimum amount. Only getters are shown.
 */
package com.seldavan.sdk.iparque.models.payment;

public class PaymentTypeACO {
    private int id;
    private String imagePath;
    private String code;
    private String description;
    private String shortMessage;
    private String fullMessage;
    /**
     * order and minimumAmount are plain ints, so they read as 0 when never assigned.
     */
    private int order;
    private int minimumAmount;

    public int getId()
    {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getShortMessage() {
        return shortMessage;
    }

    public String getFullMessage() {
        return fullMessage;
    }

    public int getOrder() {
        return order;
    }

    public int getMinimumAmount() {
        return minimumAmount;
    }
}
