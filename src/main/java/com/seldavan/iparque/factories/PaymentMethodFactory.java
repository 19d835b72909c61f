/*
 * Maps payment API objects into app payment models by copying fields. A payment method keeps its
 * code, description, image path, short and full messages, display order and minimum amount. ATM
 * and bank-transfer payments are built from id, amount and creation date. The ATM variant also
 * sets its bank entity number and reference through setters after construction.
 */
package com.seldavan.iparque.factories;

import com.seldavan.iparque.models.ATMPayment;
import com.seldavan.iparque.models.BankTransferPayment;
import com.seldavan.iparque.models.PaymentMethod;
import com.seldavan.sdk.iparque.models.payment.ATMPaymentTypeDetailsACO;
import com.seldavan.sdk.iparque.models.payment.BankTransferPaymentTypeDetailsACO;
import com.seldavan.sdk.iparque.models.payment.PaymentTypeACO;

public class PaymentMethodFactory {

    public static PaymentMethod createPaymentMethod(PaymentTypeACO paymentType) {
        return new PaymentMethod(
                paymentType.getCode(),
                paymentType.getDescription(),
                paymentType.getImagePath(),
                paymentType.getShortMessage(),
                paymentType.getFullMessage(),
                paymentType.getOrder(),
                paymentType.getMinimumAmount());
    }

    public static ATMPayment createATMPayment(ATMPaymentTypeDetailsACO paymentDetails) {
        ATMPayment payment = new ATMPayment(paymentDetails.getId(),
                paymentDetails.getAmount(),
                paymentDetails.getCreationDate());

        // Entity number and reference are not constructor arguments, so they are copied through
        // setters; ATMPaymentDetailsFragment later displays both values.
        payment.setBankEntityNumber(paymentDetails.getBankEntityNumber());
        payment.setReference(paymentDetails.getReference());

        return payment;
    }

    /**
     * Unlike the ATM variant, nothing beyond id, amount and creation date is set on the result.
     */
    public static BankTransferPayment createBankTransferPayment(BankTransferPaymentTypeDetailsACO payment) {
        return new BankTransferPayment(
                payment.getId(),
                payment.getAmount(),
                payment.getCreationDate());
    }
}
