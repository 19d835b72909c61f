/*
 * Two fee payment mediums, each bound to a fixed integer code returned by getValue.
 */
package com.seldavan.sdk.iparque.enums;

public enum ParkingFeeMediumType {
    ELECTRONIC_MEDIUMS(1),
    PARKING_METER(2);

    private final int value;

    ParkingFeeMediumType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
