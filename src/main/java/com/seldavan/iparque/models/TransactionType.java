/*
 * Transaction category held as an int id plus a description, with the constants naming the known
 * ids. It converts to and from the SDK's TransactionTypeACO by copying both fields.
 */
package com.seldavan.iparque.models;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.payment.TransactionTypeACO;

public class TransactionType implements ACOAdapter<TransactionTypeACO> {
    public static final int BALANCE_PAYMENT = 3;
    public static final int ATM_BALANCE_CHARGING = 1;
    public static final int VISA_BALANCE_CHARGING = 2;
    public static final int CREDIT = 4;
    public static final int SIGN_UP_CREDIT = 5;
    public static final int PARKING_PAYMENT = 6;
    public static final int PARKING_CREDIT = 7;
    public static final int MOBILE_INFRACTION_PAYMENT = 8;
    public static final int BALANCE_CHARGING_REQUEST = 9;
    public static final int OTHER = 10;
    public static final int DISCOUNT_COUPON_OFFER = 11;
    public static final int DISCOUNT_COUPON_USAGE = 12;
    public static final int DISCOUNT_COUPON_REFUND = 13;
    public static final int MOBILE_INFRACTION_INDIRECT_PAYMENT = 14;
    private int id;
    private String description;

    /**
     * The description stays null with this constructor, and toACO passes that null on.
     */
    public TransactionType(int id) {
        this.id = id;
    }

    public TransactionType(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public ACOAdapter fromACO(TransactionTypeACO object) {
        return new TransactionType(object.getId(), object.getDescription());
    }

    @Override
    public TransactionTypeACO toACO() {
        return new TransactionTypeACO(this.id, this.description);
    }
}
