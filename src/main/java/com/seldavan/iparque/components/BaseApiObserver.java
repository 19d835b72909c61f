package com.seldavan.iparque.components;

import android.content.Context;

import com.seldavan.sdk.iparque.ApiObserver;

import retrofit.RetrofitError;

/**
 * Base Observer for API calls.
 *
 * May receive a callback on error where error data will be passed. The caller may perform some
 * logic to deal with the error and choose whether to go through with it or not.
 *
 * @param <T> the Type.
 */
public abstract class BaseApiObserver<T> extends ApiObserver<T> {
    private final ApiErrorHandler mErrorHandler;

    public BaseApiObserver(Context context) {
        this.mErrorHandler = new ApiErrorHandler(context);
    }

    public void setCallback(ApiErrorHandler.ErrorMessageConfirmationListener callback) {
        this.mErrorHandler.setCallback(callback);
    }


    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // The superclass sees every error first. Only a RetrofitError is then passed to the error
        // handler; any other throwable gets no handler callback.
        if (this.mErrorHandler != null && e instanceof RetrofitError) {
            this.mErrorHandler.handleError((RetrofitError) e);
        }
    }
}
