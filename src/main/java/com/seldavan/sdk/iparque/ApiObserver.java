/*
 * Base RxJava observer for API calls that logs completion and errors through the SDK logger.
 * Subclasses can call throwApiExceptions to turn a Retrofit HTTP error body into an ApiException.
 */
package com.seldavan.sdk.iparque;

import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.logger.ApiCat;
import com.seldavan.sdk.iparque.logger.SDKConfig;
import com.seldavan.sdk.iparque.responses.ErrorCodeResponse;
import com.seldavan.sdk.iparque.responses.ErrorResponse;

import retrofit.RetrofitError;

import rx.Observer;

public abstract class ApiObserver<T> implements Observer<T> {
    private static final ApiCat LOG = SDKConfig.getLogger(ApiObserver.class.getSimpleName());

    @Override
    public void onCompleted() {
        LOG.d("Request completed.");
    }

    @Override
    public void onError(Throwable e) {
        // toString is the fallback for throwables that carry no message.
        String errorMessage = e.getMessage() == null ? e.toString() : e.getMessage();
        LOG.e("onError: %s", errorMessage);
    }

    /**
     * Only HTTP-kind RetrofitErrors whose body parses as an ErrorResponse throw. Other kinds, a
     * null body and non-Retrofit throwables all return without throwing.
     */
    protected void throwApiExceptions(Throwable t) throws ApiException {
        if (t instanceof RetrofitError) {
            RetrofitError error = (RetrofitError) t;

            LOG.d("Retrofit error: %s", error.getMessage());

            switch (error.getKind()) {
                case HTTP:
                    ErrorResponse response = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (response != null) {
                        if (response.getErrors() != null && !response.getErrors().isEmpty()) {
                            for (ErrorCodeResponse errorResponse : response.getErrors()) {
                                // Only the first error code is thrown
                                throw ApiExceptionFactory.newInstance(errorResponse.getCode());
                            }
                        }

                        // Reached when the errors list is null or empty, so the top-level code of
                        // the response is used instead.
                        throw ApiExceptionFactory.newInstance(response.getCode());
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
