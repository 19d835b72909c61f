/*
 * Empty marker interface that both the machine success and the error response interfaces extend,
 * giving them a common type.
 */
package com.seldavan.sdk.iparque.responses;

public interface DataResponse {

}
