/*
 * Screen for the account-activation result. requestForResult sends the activation hash from the
 * given bundle to DriverDataSource.activate and reports the outcome through mResponseHandler,
 * inherited from ResultFragment. A success, or an error saying the driver is already active, goes
 * to onResponseSuccess; other errors go to onResponseError with a message chosen by exception
 * type. The login button and the activity's back button both open the login activity and finish
 * the current one.
 */
package com.seldavan.iparque.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.seldavan.iparque.LoginWithAccountActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.animators.ImageAnimator;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.exceptions.DriverAlreadyActivatedException;
import com.seldavan.sdk.iparque.exceptions.DriverNotFoundException;
import com.seldavan.sdk.iparque.responses.driver.DriverResponse;

public class ActivationSuccessFragment extends ResultFragment {

    public static final String QUERY_HASH = "hash";
    /**
     * Bundle key under which requestForResult expects the activation hash.
     */
    public static final String EXTRA_HASH = "activationHash";
    private Button mLoginButton;

    public ActivationSuccessFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activation_success, container, false);
        mLoginButton = (Button) view.findViewById(R.id.btn_login);
        ImageView logo = (ImageView) view.findViewById(R.id.iv_success_logo);

        ImageAnimator imageAnimator = new ImageAnimator(logo);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The click listener is set in onResume rather than onCreateView, so it is reinstalled on
        // every resume.
        mLoginButton.setOnClickListener(view -> backToLogin());
    }

    private void backToLogin() {
        Intent intent = new Intent(getActivity(), LoginWithAccountActivity.class);
        // CLEAR_TOP clears any activities above an existing login activity instead of stacking a
        // second one; the current activity is then finished explicitly.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onActivityBackButtonPressed() {
        backToLogin();
    }

    @Override
    public boolean requestForResult(Bundle data) {
        // Without a bundle, no request is made and false is returned. Otherwise the request starts
        // and true is returned before any result arrives.
        if (data != null) {
            DriverDataSource.activate(data.getString(EXTRA_HASH))
                    .subscribe(new OnDriverActivationHandler((Context) mResponseHandler));
            return true;
        }

        return false;
    }

    @Override
    public int getActionTextResourceId() {
        return R.string.trying_to_activate_your_account;
    }

    @Override
    public int getTitleResourceId() {
        return R.string.activation;
    }

    private class OnDriverActivationHandler extends BaseApiObserver<DriverResponse> {

        public OnDriverActivationHandler(Context context) {
            super(context);
        }

        @Override
        public void onNext(DriverResponse driverResponse) {
            if (mResponseHandler != null) {
                mResponseHandler.onResponseSuccess();
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            e.printStackTrace();

            if (mResponseHandler != null) {
                int responseMessageId = R.string.an_error_occur_try_later;

                // throwApiExceptions surfaces e as a typed API exception, which the catch blocks
                // below map to an outcome.
                try {
                    throwApiExceptions(e);
                } catch (DriverAlreadyActivatedException daae) {
                    // An already-active account is reported as a success with its own message, and
                    // the return skips the error callback.
                    mResponseHandler.onResponseSuccess(R.string.driver_already_active);
                    return;
                } catch (DriverNotFoundException dnfe) {
                    responseMessageId = R.string.account_doesnt_exist;
                } catch (ApiException ae) {}

                // Any other ApiException, or none at all, keeps the generic try-later message.
                mResponseHandler.onResponseError(responseMessageId);
            }
        }
    }
}
