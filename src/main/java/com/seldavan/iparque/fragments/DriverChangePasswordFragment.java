/*
 * Lets a driver change their password. Three fields are checked by the Saripaar Validator through
 * their annotations, and on success the old and new passwords are sent through
 * DriverDataSource.changePassword with the stored auth hash. The host switches editing on and off
 * through the EditableFragment hooks and starts submission with save(). Results go back through
 * the OnChangePassword handler, and a successful change replaces the stored hash with the returned
 * token. Known server errors are matched to typed exceptions and shown as alert dialogs.
 */
package com.seldavan.iparque.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.seldavan.iparque.ParkingsActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.BaseValidatorListener;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.iparque.helpers.validators.AppPassword;
import com.seldavan.iparque.helpers.validators.PasswordStrength;
import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.exceptions.OldPasswordNotMatchException;
import com.seldavan.sdk.iparque.exceptions.PasswordAreEqualException;
import com.seldavan.sdk.iparque.requests.driver.ChangeDriverPasswordRequest;
import com.seldavan.sdk.iparque.responses.driver.LoginResponse;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.List;

public class DriverChangePasswordFragment extends EditableFragment {
    /**
     * Static, so every instance shares it. It is set by newInstance and replaced by the new token
     * after a successful change, but only when a save handler is set.
     */
    private static String mAuthHash;

    @NotEmpty(messageResId = R.string.required_field)
    private EditText mOldPasswordEditText;

    @AppPassword(messageResId = R.string.invalid_new_password_format)
    @PasswordStrength(messageResId = R.string.password_level_error_message)
    @Password(messageResId = R.string.required_field)
    private EditText mNewPasswordEditText;

    @ConfirmPassword(messageResId = R.string.passwords_dont_match)
    private EditText mNewPasswordConfEditText;

    private Validator mValidator;
    private OnChangePassword mSaveHandler;
    private Mode mMode = Mode.VIEW;

    private ConstraintLayout progressMeterContainer;


    public interface OnChangePassword {
        void onChangePassword(String authHash);

        void onChangePasswordError(Throwable throwable);
    }

    public DriverChangePasswordFragment() {
        // Required empty public constructor
    }


    public static DriverChangePasswordFragment newInstance(String authHash) {
        mAuthHash = authHash;
        return new DriverChangePasswordFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_driver_change_password, container, false);
        // The custom annotations are registered before any Validator is built in onResume, so the
        // validator recognises the rules on mNewPasswordEditText.
        Validator.registerAnnotation(AppPassword.class);
        Validator.registerAnnotation(PasswordStrength.class);
        mOldPasswordEditText = (EditText) view.findViewById(R.id.et_old_password);
        mNewPasswordEditText = (EditText) view.findViewById(R.id.password);
        mNewPasswordConfEditText = (EditText) view.findViewById(R.id.et_new_password_confirmation);
        progressMeterContainer = view.findViewById(R.id.progressMeterContainer);
        // The progress meter starts hidden, and only enableEdit makes it visible.
        progressMeterContainer.setVisibility(View.GONE);
        // The fields start read-only until the host calls enableEdit.
        disableEdit();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The validator is built here, bound to this fragment so it reads the annotated fields.
        // Calling save() before the first onResume would find mValidator still null.
        mValidator = new Validator(this);
        mValidator.setValidationListener(new OnPasswordChangeFormSubmit(getActivity()));
    }

    @Override
    public void save() {
        // The outcome is delivered to OnPasswordChangeFormSubmit: onValidationSucceeded sends the
        // request, and onValidationFailed reports the failure.
        mValidator.validate();
    }


    @Override
    protected void enableEdit() {
        mOldPasswordEditText.setEnabled(true);
        mNewPasswordEditText.setEnabled(true);
        mNewPasswordConfEditText.setEnabled(true);
        progressMeterContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void disableEdit() {
        mOldPasswordEditText.setEnabled(false);
        mNewPasswordEditText.setEnabled(false);
        mNewPasswordConfEditText.setEnabled(false);
    }

    public void setSaveHandler(OnChangePassword saveHandler) {
        mSaveHandler = saveHandler;
    }

    /**
     * Bridges validation to the API. Success sends the entered passwords, and failure lets the
     * base listener handle the errors before telling the save handler.
     */
    private class OnPasswordChangeFormSubmit extends BaseValidatorListener {
        public OnPasswordChangeFormSubmit(Context context) {
            super(context);
        }

        @Override
        public void onValidationSucceeded() {
            ChangeDriverPasswordRequest request = new ChangeDriverPasswordRequest(
                    mOldPasswordEditText.getText().toString(),
                    mNewPasswordEditText.getText().toString());
            // The response is handled by OnDriverPasswordChangeHandler, which updates the hash or
            // shows an error dialog.
            DriverDataSource.changePassword(mAuthHash, request)
                    .subscribe(new OnDriverPasswordChangeHandler(getActivity()));
        }

        @Override
        public void onValidationFailed(List<ValidationError> erroCodes) {
            super.onValidationFailed(erroCodes);
            if (mSaveHandler != null) {
                // A null throwable tells the handler that local validation failed, unlike the API
                // error path, which passes the real throwable.
                mSaveHandler.onChangePasswordError(null);
            }
        }
    }

    private class OnDriverPasswordChangeHandler extends BaseApiObserver<LoginResponse> {
        public OnDriverPasswordChangeHandler(Context context) {
            super(context);
        }

        @Override
        public void onNext(LoginResponse driver) {
            if (mSaveHandler != null) {
                // The stored hash is switched to the new token before the handler hears of it, so
                // later requests from this class use the new token.
                mAuthHash = driver.getAuthToken();
                mSaveHandler.onChangePassword(driver.getAuthToken());
            }
        }

        @Override
        public void onError(Throwable t) {
            // The base observer runs first, and the save handler is told of the failure before any
            // dialog is shown.
            super.onError(t);
            if (mSaveHandler != null) {
                mSaveHandler.onChangePasswordError(t);
            }
            try {
                // The throwable is rethrown through throwApiExceptions. The catch blocks pick a
                // dialog for a mismatched old password, for old and new passwords being equal, or
                // for any other ApiException.
                throwApiExceptions(t);
            } catch (OldPasswordNotMatchException ex) {
                new BaseAlertDialog.Builder(getActivity())
                        .setTitle(R.string.old_password)
                        .setMessage(R.string.old_password_doesnt_match)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            } catch (PasswordAreEqualException ex) {
                new BaseAlertDialog.Builder(getActivity())
                        .setTitle(R.string.passwords_are_equal)
                        .setMessage(R.string.old_and_new_password_are_equal)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            } catch (ApiException ex) {
                ex.printStackTrace();
                new BaseAlertDialog.Builder(getActivity())
                        .setTitle(R.string.unexpected_error)
                        .setMessage(R.string.an_error_occur_try_later)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            // With FLAG_ACTIVITY_CLEAR_TOP, an existing ParkingsActivity in the
                            // task is brought forward and the activities above it are finished.
                            Intent intent = new Intent(getActivity(), ParkingsActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        })
                        .show();
            }
        }
    }

    public enum Mode {
        EDIT, VIEW
    }
}
