package com.seldavan.sdk.iparque.models;

/**
 * One configuration value of an entity or of the app; type names how value is read.
 */
public class KeyValueConfigACO implements IACO {
    protected String key;
    protected String value;
    protected String type;

    /* Getters */
    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    public String getType() {
        return this.type;
    }
}
