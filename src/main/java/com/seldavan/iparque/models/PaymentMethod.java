/*
 * Describes a payment option offered to the driver: its short string code, display texts, image
 * path, sort order and minimum amount in cents. getPaymentType maps the string code to
 * PaymentTransaction.PaymentType, and the nested Code enum wraps the string codes for use by
 * PaymentMethodDetails subclasses. balance() builds the driver-balance option locally with empty
 * texts.
 */
package com.seldavan.iparque.models;

public class PaymentMethod {
    public static final String PAYMENT_TYPE_ATM = "m";
    public static final String PAYMENT_TYPE_BANK_TRANSFER = "t";
    public static final String PAYMENT_TYPE_CREDIT_CARD = "v";
    public static final String PAYMENT_TYPE_DRIVER_BALANCE = "balance";
    public static final String PAYMENT_TYPE_MB_WAY = "mbw";
    public static final String PAYMENT_TYPE_PAYPAY = "vpp";
    /**
     * Cents per currency unit, used to turn minimumAmount into a decimal value.
     */
    public static final int MINIMUM_VALUE_FLOAT_CONVERTER = 100;
    private String imagePath;
    private String shortMessage;
    private String fullMessage;
    private int order;
    private int minimumAmount;
    private String name;

    private String code;

    public PaymentMethod(String code, String name, String imagePath, String shortMessage, String fullMessage, int order, int minimumAmount) {
        this.code = code;
        this.name = name;
        this.imagePath = imagePath;
        this.shortMessage = shortMessage;
        this.fullMessage = fullMessage;
        this.order = order;
        this.minimumAmount = minimumAmount;
    }

    public static PaymentMethod balance() {
        // Order 0 and minimum 0, so this option carries no minimum amount.
        return new PaymentMethod(PAYMENT_TYPE_DRIVER_BALANCE, "Driver's Balance", "", "", "", 0, 0);
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getImagePath() {
        return imagePath;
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

    public int getMinimumAmountInCents() {
        return minimumAmount;
    }

    public double getMinimumAmountFloatConversion() {
        // Casting the divisor to double avoids integer division: 250 cents gives 2.5, not 2.
        return minimumAmount / (double) MINIMUM_VALUE_FLOAT_CONVERTER;
    }

    public PaymentTransaction.PaymentType getPaymentType() {
        String code = getCode();

        // BALANCE is the fallback: any code without a case below, including
        // PAYMENT_TYPE_DRIVER_BALANCE and PAYMENT_TYPE_PAYPAY, maps to it.
        PaymentTransaction.PaymentType paymentType = PaymentTransaction.PaymentType.BALANCE;

        switch (code) {
            case PAYMENT_TYPE_ATM:
                paymentType = PaymentTransaction.PaymentType.ATM;
                break;
            case PAYMENT_TYPE_BANK_TRANSFER:
                paymentType = PaymentTransaction.PaymentType.BANK_TRANSFER;
                break;
            case PAYMENT_TYPE_CREDIT_CARD:
                paymentType = PaymentTransaction.PaymentType.CREDIT_CARD;
                break;
            case PAYMENT_TYPE_MB_WAY:
                paymentType = PaymentTransaction.PaymentType.MB_WAY;
                break;
        }

        return paymentType;
    }

    /**
     * String codes of the external methods, returned by PaymentMethodDetails.getCode; the
     * driver-balance code has no constant here.
     */
    public enum Code {
        ATM(PAYMENT_TYPE_ATM),
        BANK_TRANSFER(PAYMENT_TYPE_BANK_TRANSFER),
        CREDIT_CARD(PAYMENT_TYPE_CREDIT_CARD),
        PAYPAY(PAYMENT_TYPE_PAYPAY),
        MB_WAY(PAYMENT_TYPE_MB_WAY);

        private final String mCode;

        Code(String code) {

            this.mCode = code;
        }

        public String getCode() {
            return mCode;
        }
    }
}
