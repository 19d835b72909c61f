/*
 * Request with no fields and one shared INSTANCE; the private constructor stops other classes from
 * making more.
 */
package com.seldavan.sdk.iparque.requests;

public class EmptyRequest {

    public static EmptyRequest INSTANCE = new EmptyRequest();

    private EmptyRequest() {
        // Nothing to do
    }
}
