package com.seldavan.sdk.iparque.responses;

/**
 * A header of one response in a batch.
 */
public class BatchHeaders {
    protected String name;
    protected String value;

    /* Getters */
    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }
}
