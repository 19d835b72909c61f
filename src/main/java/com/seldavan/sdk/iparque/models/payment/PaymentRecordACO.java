/*
 * Read-only payment entry that carries both flat ids and nested payment and payment-type objects.
 * Each id getter prefers its flat field and reads the nested object only when the flat id is 0.
 */
package com.seldavan.sdk.iparque.models.payment;

import java.util.Date;

public class PaymentRecordACO {

    private int id;
    private String description;
    private int amount;
    private Date date;
    private int paymentId;
    private PaymentACO payment;
    private int paymentTypeId;
    private PaymentFormACO paymentType;
    private boolean hasInvoice;
    private boolean isPending;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public int getAmount() {
        return amount;
    }

    public Date getDate() {
        return date;
    }

    /**
     * A nonzero flat id wins even if the nested payment has a different id. A flat id of 0 with no
     * nested payment returns 0.
     */
    public int getPaymentId() {
        // Fall back to the nested payment when no id is set
        if(this.paymentId == 0 && this.payment != null) {
            return this.payment.getId();
        }
        return paymentId;
    }

    public int getPaymentTypeId() {
        // Fall back to the nested payment type when no id is set
        if (this.paymentTypeId == 0 && this.paymentType != null) {
            return this.paymentType.getId();
        }
        return paymentTypeId;
    }

    public PaymentFormACO getPaymentType() {
        return paymentType;
    }

    public PaymentACO getPayment() {
        return payment;
    }

    public boolean hasInvoice() {
        return hasInvoice;
    }

    public boolean isPending() {
        return isPending;
    }
}
