/*
 * A Transaction that records a payment: on top of amount, description, date and invoice flag it
 * keeps the payment id and a PaymentType. PaymentType ties each kind to the numeric id constants,
 * looks kinds up by id, and picks the string and icon resources used to show them.
 * PaymentMethod.getPaymentType turns a method's string code into one of these kinds.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.R;

import java.util.Comparator;

import org.joda.time.DateTime;

public class PaymentTransaction extends Transaction {

    /**
     * Atm payment type
     */
    public static final int PAYMENT_TYPE_ATM = 2;
    /**
     * Numeric ids matched by PaymentType.valueOfId; they differ from the string codes in
     * PaymentMethod.
     */
    public static final int PAYMENT_TYPE_BANK_TRANSFER = 5;
    public static final int PAYMENT_TYPE_CREDIT_CARD = 15;
    public static final int PAYMENT_TYPE_BALANCE = 16;
    public static final int PAYMENT_TYPE_MB_WAY = 21;
    /**
     * A comparator for sorting payment transactions by descending date.
     */
    public static final Comparator<PaymentTransaction> SORT_DATE_DESC = (pt1, pt2) -> pt2.getDateTime().compareTo(pt1.getDateTime());
    /**
     * ID of the Payment
     */
    protected int mPaymentId;
    /**
     * Payment type
     */
    protected PaymentType mPaymentType;

    /**
     * Constructor
     * @param amount
     * @param description
     * @param dateTime
     * @param hasInvoice
     */
    public PaymentTransaction(long amount, String description, DateTime dateTime, boolean hasInvoice) {
        super(amount, description, dateTime, hasInvoice);
    }

    /**
     * Set invoice payment type
     *
     * @param paymentType
     */
    public void setPaymentType(PaymentType paymentType) {
        mPaymentType = paymentType;
    }

    /**
     * Set transaction payment id
     *
     * @param paymentId
     */
    public void setPaymentId(int paymentId) {
        mPaymentId = paymentId;
    }

    /**
     * Get payment id
     *
     * @return
     */
    public int getPaymentId() {
        return mPaymentId;
    }

    /**
     * Get payment type
     *
     * @return
     */
    public PaymentType getPaymentType() {
        return mPaymentType;
    }

    public boolean hasInvoice() {
        // Reads the invoice flag passed to the constructor and stored by Transaction.
        return mHasInvoice;
    }

    public enum PaymentType {
        /**
         * Each constant carries one of the numeric ids above, which getId returns.
         */
        ATM(PAYMENT_TYPE_ATM), BANK_TRANSFER(PAYMENT_TYPE_BANK_TRANSFER), CREDIT_CARD(PAYMENT_TYPE_CREDIT_CARD), BALANCE(PAYMENT_TYPE_BALANCE), MB_WAY(PAYMENT_TYPE_MB_WAY);

        private final int mId;

        PaymentType(int paymentId) {

            mId = paymentId;
        }

        public int getId() {
            return mId;
        }

        public static PaymentType valueOfId(int id) {
            // Linear scan over the five values; an id with no match, such as 3, returns null, so
            // callers must check for it.
            for(PaymentType paymentType: values()) {
                if (paymentType.getId() == id) {
                    return paymentType;
                }
            }

            return null;
        }

        /**
         * Returns 0 for a type with no case. Callers must handle 0.
         */
        public int getNameResourceId() {
            switch (this) {
                case ATM:
                    return R.string.atm_payment;
                case BANK_TRANSFER:
                    return R.string.bank_transfer_payment;
                case BALANCE:
                    return R.string.balance;
                case CREDIT_CARD:
                    return R.string.credit_card;
                case MB_WAY:
                    return R.string.mb_way;
            }

            return 0;
        }

        /**
         * Each of the five values has a case here; as with getNameResourceId, callers must handle
         * the trailing 0.
         */
        public int getIconResourceId() {
            switch (this) {
                case ATM:
                    return R.drawable.ic_atm_payment_blue;
                case BANK_TRANSFER:
                    return R.drawable.ic_bank_transfer_payment_blue;
                case BALANCE:
                    return R.drawable.ic_wallet_blue;
                case CREDIT_CARD:
                    return R.drawable.ic_credit_card_blue;
                case MB_WAY:
                    return R.drawable.ic_mbway_payment;
            }

            return 0;
        }

    }
}
