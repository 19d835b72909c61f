package com.seldavan.sdk.iparque.utils;

/**
 * Body of POST /drivers/{authHash}/settings: one setting name and its new value.
 */
public class UserSettingRequest {
    private String setting;
    private int value;

    public UserSettingRequest(String setting, int value) {
        this.setting = setting;
        this.value = value;
    }
}
