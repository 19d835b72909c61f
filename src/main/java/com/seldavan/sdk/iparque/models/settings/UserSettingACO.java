package com.seldavan.sdk.iparque.models.settings;

import com.seldavan.sdk.iparque.models.IACO;

/**
 * A driver setting (a notification or newsletter choice) and its value.
 */
public class UserSettingACO implements IACO {
    protected int id;
    protected int value;
    protected String name;

    public UserSettingACO(int id, int value, String name) {
        this.id = id;
        this.value = value;
        this.name = name;
    }

    /* Getters */
    public int getId() {
        return this.id;
    }

    public int getValue() {
        return this.value;
    }

    public String getName() {
        return this.name;
    }
}
