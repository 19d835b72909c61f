/*
 * Turns payment-history and balance records from the API into PaymentTransaction models. A payment
 * record's state and payment id depend on whether it is pending, and its payment type is mapped
 * from a numeric type id. A balance record is always marked completed, has its invoice flag false,
 * and gets no payment id or type.
 */
package com.seldavan.iparque.factories;

import com.seldavan.iparque.models.PaymentTransaction;
import com.seldavan.iparque.models.Transaction;
import com.seldavan.sdk.iparque.models.payment.BalanceTransactionRecordACO;
import com.seldavan.sdk.iparque.models.payment.PaymentRecordACO;

import org.joda.time.DateTime;

public class TransactionFactory {

    public static PaymentTransaction createPaymentRecord(PaymentRecordACO paymentRecord) {
        PaymentTransaction transaction = new PaymentTransaction(
                paymentRecord.getAmount(),
                paymentRecord.getDescription(),
                new DateTime(paymentRecord.getDate()),
                paymentRecord.hasInvoice());

        // A pending record's own id becomes the payment id, while a completed record supplies a
        // separate payment id; the state follows the same split.
        if (paymentRecord.isPending()) {
            transaction.setPaymentId(paymentRecord.getId());
            transaction.setState(Transaction.State.PENDING);
        } else {
            transaction.setPaymentId(paymentRecord.getPaymentId());
            transaction.setState(Transaction.State.COMPLETED);
        }


        // A type id matching none of the five constants leaves the payment type unset, because the
        // switch has no default branch.
        switch(paymentRecord.getPaymentTypeId()) {
            case PaymentTransaction.PAYMENT_TYPE_CREDIT_CARD: transaction.setPaymentType(PaymentTransaction.PaymentType.CREDIT_CARD); break;
            case PaymentTransaction.PAYMENT_TYPE_ATM: transaction.setPaymentType(PaymentTransaction.PaymentType.ATM); break;
            case PaymentTransaction.PAYMENT_TYPE_MB_WAY: transaction.setPaymentType(PaymentTransaction.PaymentType.MB_WAY); break;
            case PaymentTransaction.PAYMENT_TYPE_BANK_TRANSFER: transaction.setPaymentType(PaymentTransaction.PaymentType.BANK_TRANSFER); break;
            case PaymentTransaction.PAYMENT_TYPE_BALANCE: transaction.setPaymentType(PaymentTransaction.PaymentType.BALANCE); break;
        }

        return transaction;
    }

    public static PaymentTransaction createBalanceTransaction(BalanceTransactionRecordACO balanceRecord) {
        PaymentTransaction transaction = new PaymentTransaction(
                balanceRecord.getAmount(),
                balanceRecord.getDescription(),
                new DateTime(balanceRecord.getDate()),
                false);

        // No pending check is made for balance records, so each one is stored as completed.
        transaction.setState(Transaction.State.COMPLETED);

        return transaction;
    }
}
