/*
 * Abstract base for fragments that make a request and report back. Subclasses supply title and
 * action-text resources and requestForResult. They hold a ResponseHandler, set by the host, that
 * receives success or an error resource id.
 */
package com.seldavan.iparque.fragments;

import android.os.Bundle;

import com.seldavan.iparque.BaseActivity;

public abstract class ResultFragment extends BaseFragment implements BaseActivity.OnBackButtonPressedListener {

    protected ResponseHandler mResponseHandler;

    public ResultFragment() {
        // Required empty public constructor
    }

    public void setResponseHandler(ResponseHandler responseHandler) {
        mResponseHandler = responseHandler;
    }

    public abstract int getTitleResourceId();

    public abstract int getActionTextResourceId();

    public abstract boolean requestForResult(Bundle bundle);

    public interface ResponseHandler {
        void onResponseSuccess();

        void onResponseSuccess(int arg0);

        void onResponseError(int errorResourceId);
    }
}
