/*
 * Maps each of two item kinds to a fixed integer id exposed through getValue.
 */
package com.seldavan.sdk.iparque.enums;

public enum ItemType {
    BALANCE_CREDIT(2),
    PARKING_PAYMENT(10);

    private final int itemTypeId;

    ItemType(int value) {
        itemTypeId = value;
    }

    public int getValue() {
        return itemTypeId;
    }
}
