/*
 * Mutable payment model that keeps its amount as a whole number of cents. It also holds a date
 * string and an invoice URL string that can be read back as a parsed Date and Uri. Setters write
 * the raw fields. The AsDate and AsUri getters convert on each call and return null when the field
 * is unset, or for the date when it fails to parse.
 */
package com.seldavan.sdk.iparque.models.payment;

import android.net.Uri;

import com.seldavan.sdk.iparque.models.IACO;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Represents a payment.
 */
public class PaymentACO implements IACO {
    private static final String TAG = PaymentACO.class.getSimpleName();

    private int id;
    private PaymentFormACO paymentForm;
    /**
     * Whole cents: setAmountInEuro converts from euros, while setAmount stores its argument
     * unchanged.
     */
    private int amount;
    private String paymentDate;
    private String invoiceNumber;
    private String invoiceUrl;
    private PaymentDocumentTypeACO paymentDocumentType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public PaymentFormACO getPaymentForm() {
        return paymentForm;
    }

    public void setPaymentForm(PaymentFormACO paymentForm) {
        this.paymentForm = paymentForm;
    }

    /**
     * Widens the stored cents to float without dividing, so 250 comes back as 250.0, not 2.5.
     */
    public float getAmount() {
        return amount;
    }

    /**
     * Sets the amount from a value in euros, stored in cents:
     *      2.50 euro => 250 fixed point
     *      24.99 euro => 2499 fixed point
     * @param euros The value of the amount expressed in euros
     */
    public void setAmountInEuro(float euros) {
        // Rounding instead of truncating absorbs float error, so a product landing just under 2499
        // still becomes 2499.
        amount = Math.round(euros * 100);
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public Date getPaymentDateAsDate() {
        if (paymentDate == null) return null;
        try {
            // A new formatter is built on each call because SimpleDateFormat is not thread-safe. A
            // yyyy-MM-dd string parses to midnight of that day in the default time zone, and
            // trailing text after the date is ignored.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            return format.parse(paymentDate);
        } catch (ParseException e) {
            return null;
        }
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    public Uri getInvoiceUrlAsUri() {
        if (invoiceUrl == null) return null;
        return Uri.parse(invoiceUrl);
    }

    public void setInvoiceUrl(String invoiceUrl) {
        this.invoiceUrl = invoiceUrl;
    }

    public PaymentDocumentTypeACO getPaymentDocumentType() {
        return paymentDocumentType;
    }

    public void setPaymentDocumentType(PaymentDocumentTypeACO paymentDocumentType) {
        this.paymentDocumentType = paymentDocumentType;
    }
}
