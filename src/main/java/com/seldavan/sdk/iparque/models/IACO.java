package com.seldavan.sdk.iparque.models;

/**
 * Marks the API's data objects (ACO). The app converts them with ACOAdapter implementations.
 */
public interface IACO {
}
