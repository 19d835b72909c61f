/*
 * Payment record that converts to and from the SDK's PaymentACO. fromACO builds a new Payment
 * rather than filling this one, dividing the ACO amount by 100 and copying the payment form and
 * document type into new local objects. toACO goes the other way, handing the stored amount to
 * setAmountInEuro and formatting the date as yyyy-MM-dd. Form, document type, invoice URL and date
 * must all be set before toACO, since each is dereferenced there.
 */
package com.seldavan.iparque.models;

import android.net.Uri;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.payment.PaymentACO;
import com.seldavan.sdk.iparque.models.payment.PaymentDocumentTypeACO;
import com.seldavan.sdk.iparque.models.payment.PaymentFormACO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Payment implements ACOAdapter<PaymentACO>  {

    private static final String TAG = "Payment";
    private int id;
    private PaymentForm paymentForm;
    /**
     * Held in whole currency units, e.g. an ACO amount of 1250 becomes 12.5 in fromACO.
     */
    private float amount;
    private Date paymentDate;
    private String invoiceNumber;
    private Uri invoiceUrl;
    private PaymentDocumentType paymentDocumentType;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public PaymentForm getPaymentForm() {
        return paymentForm;
    }

    public void setPaymentForm(PaymentForm paymentForm) {
        this.paymentForm = paymentForm;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public Uri getInvoiceUrl() {
        return invoiceUrl;
    }

    public void setInvoiceUrl(Uri invoiceUrl) {
        this.invoiceUrl = invoiceUrl;
    }

    public PaymentDocumentType getPaymentDocumentType() {
        return paymentDocumentType;
    }

    public void setPaymentDocumentType(PaymentDocumentType paymentDocumentType) {
        this.paymentDocumentType = paymentDocumentType;
    }

    @Override
    public ACOAdapter fromACO(PaymentACO paymentACO) {
        Payment payment = new Payment();

        payment.setId(paymentACO.getId());
        // Floating division by 100.0f keeps fractions: 1999 becomes 19.99 rather than 19.
        payment.setAmount(paymentACO.getAmount() / 100.0f);
        payment.setPaymentForm(new PaymentForm(paymentACO.getPaymentForm().getId(),paymentACO.getPaymentForm().getDescription()));
        payment.setInvoiceNumber(paymentACO.getInvoiceNumber());
        payment.setInvoiceUrl(paymentACO.getInvoiceUrlAsUri());
        payment.setPaymentDate(paymentACO.getPaymentDateAsDate());
        payment.setPaymentDocumentType(new PaymentDocumentType(paymentACO.getPaymentDocumentType().getId(), paymentACO.getPaymentDocumentType().getDescription()));


        return payment;
    }

    @Override
    public PaymentACO toACO() {
        PaymentACO paymentACO = new PaymentACO();
        paymentACO.setId(id);
        paymentACO.setAmountInEuro(amount);
        paymentACO.setPaymentForm(new PaymentFormACO(paymentForm.getId(), paymentForm.getDescription()));
        paymentACO.setInvoiceNumber(invoiceNumber);
        paymentACO.setInvoiceUrl(invoiceUrl.toString());
        // A new formatter per call with the default locale; only the date part is kept, so the
        // time of day is dropped.
        paymentACO.setPaymentDate(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(paymentDate));
        paymentACO.setPaymentDocumentType(new PaymentDocumentTypeACO(paymentDocumentType.getId(), paymentDocumentType.getDescription()));

        return paymentACO;
    }
}
