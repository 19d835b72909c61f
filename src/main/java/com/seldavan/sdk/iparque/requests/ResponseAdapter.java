/*
 * Declares fromResponse, which takes a response of type T and returns a raw ResponseAdapter.
 */
package com.seldavan.sdk.iparque.requests;

public interface ResponseAdapter<T> {

    ResponseAdapter fromResponse(T response);
}
