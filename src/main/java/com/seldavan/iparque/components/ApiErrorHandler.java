/*
 * Retrofit error hook that turns a failed request into user feedback, then hands the same error
 * back to Retrofit unchanged. An HTTP error is parsed into an ErrorResponse whose code picks an
 * exception type: an unauthorised request gets an alert, and a missing driver logs the user out. A
 * network failure opens the no-network screen, and unexpected and conversion errors show a generic
 * alert. The optional callback fires when any of these alerts is dismissed, but not on logout or
 * the no-network screen.
 */
package com.seldavan.iparque.components;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.NoNetworkActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.dialogs.AlertDialogFactory;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.sdk.iparque.ApiExceptionFactory;
import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.exceptions.DriverNotFoundException;
import com.seldavan.sdk.iparque.exceptions.UnauthorizedException;
import com.seldavan.sdk.iparque.responses.ErrorResponse;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class ApiErrorHandler implements ErrorHandler {

    private static final String TAG = "ApiErrorHandler";

    private final Context mContext;
    private ErrorMessageConfirmationListener mCallback;

    public ApiErrorHandler(Context context) {
        mContext = context;
    }

    /**
     * Read at the moment a dialog is dismissed, so the listener set at that time is the one
     * notified. It may stay null.
     */
    public void setCallback(ErrorMessageConfirmationListener callback) {
        mCallback = callback;
    }

    @Override
    public Throwable handleError(RetrofitError retrofitError) {
        switch (retrofitError.getKind()) {
            case HTTP:
                ErrorResponse response = null;
                try {
                    // If the body cannot be read as an ErrorResponse, the failure is treated as
                    // not reaching the server. response stays null, so the code-based branch below
                    // is skipped.
                    response = (ErrorResponse) retrofitError.getBodyAs(ErrorResponse.class);
                } catch (Throwable t) {
                    Log.e(TAG, "Unable to connect to server!");
                    retrofitError.printStackTrace();
                    AlertDialogFactory.newInstance(AlertDialogFactory.TYPE.UNABLE_TO_CONNECT_SERVER, mContext)
                            .setOnDismissListener(dialog -> {
                                if (mCallback != null) {
                                    mCallback.onErrorMessageConfirmed();
                                }
                            })
                            .show();
                }
                if (response != null) {
                    // The code is mapped to an exception only for the type checks below; it is
                    // never thrown or returned. Codes that map to other types get no feedback.
                    ApiException apiException = ApiExceptionFactory.newInstance(response.getCode());
                    if (apiException instanceof UnauthorizedException) {
                        Log.e(TAG, "Unauthorized request!");
                        retrofitError.printStackTrace();
                        new BaseAlertDialog.Builder(mContext).setTitle(R.string.an_error_occur)
                                .setMessage(R.string.we_cannot_satisfy_your_request_right_now)
                                .setPositiveButton(R.string.ok, null)
                                .setOnDismissListener(dialog -> {
                                    if (mCallback != null) {
                                        mCallback.onErrorMessageConfirmed();
                                    }
                                })
                                .show();
                    } else if (apiException instanceof DriverNotFoundException) {
                        // Logout runs with no dialog and without calling mCallback.
                        BaseApplication.getInstance().logout(mContext);
                    }
                }
                break;
            case NETWORK:
                Intent intent = new Intent(mContext, NoNetworkActivity.class);
                mContext.startActivity(intent);
                break;
            case UNEXPECTED:
            case CONVERSION:
                Log.e(TAG, "Unexpected retrofit error!");
                retrofitError.printStackTrace();
                AlertDialogFactory.newInstance(AlertDialogFactory.TYPE.UNEXPECTED_ERROR, mContext)
                        .setOnDismissListener(dialog -> {
                            if (mCallback != null) {
                                mCallback.onErrorMessageConfirmed();
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
        // Retrofit gets the original RetrofitError in every case, so callers still see the failure
        // after the UI reacts.
        return retrofitError;
    }

    public interface ErrorMessageConfirmationListener {

        void onErrorMessageConfirmed();
    }
}
