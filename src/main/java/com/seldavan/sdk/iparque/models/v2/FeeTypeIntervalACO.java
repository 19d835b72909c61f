package com.seldavan.sdk.iparque.models.v2;

/**
 * Represents a parking fee for a day or approximation of hours and price.
 */
public class FeeTypeIntervalACO {
    /**
     * from and to are plain ints with no check between them here. amount is a float.
     */
    private int feeCalculationTypeId;
    private float amount;
    private int from;
    private int to;

    public int getFeeCalculationTypeId() {
        return feeCalculationTypeId;
    }

    public float getAmount() {
        return amount;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

}
