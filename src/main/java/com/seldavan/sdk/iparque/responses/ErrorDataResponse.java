/*
 * Contract for error data responses: a message, a code and a list of ApiError details.
 */
package com.seldavan.sdk.iparque.responses;

import java.util.List;

public interface ErrorDataResponse extends DataResponse {
    String getMsg();
    String getCode();
    List<ApiError> getErrors();
}
