/*
 * Lets a user set a new password from a recovery deep link. onResume reads the email and hash
 * query parameters from the intent's data URI. The reset button, or the Done key on the
 * confirmation field, runs Saripaar validation on the two annotated password fields. When
 * validation passes, OnFormSubmitHandler sends the email, hash and new password through
 * DriverDataSource.resetPassword, and OnPasswordResetHandler either shows a dialog leading to
 * login or maps API errors to messages. The logo animator is shared by both handlers: loading
 * starts before the request and ends in stopLoading or error.
 */
package com.seldavan.iparque;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seldavan.iparque.animators.ImageAnimator;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.BaseValidatorListener;
import com.seldavan.iparque.components.PatternBackground;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.iparque.helpers.KeyboardManager;
import com.seldavan.iparque.helpers.validators.AppPassword;
import com.seldavan.iparque.helpers.validators.PasswordStrength;
import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.exceptions.DriverNotFoundException;
import com.seldavan.sdk.iparque.responses.driver.DriverResponse;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.List;

/**
 * Class which manages the reset password screen processes
 */
public class ResetPasswordActivity extends ToolbarActivity {

    private static final String TAG = "ResetPasswordActivity";

    /**
     * Names of the query parameters read from the deep link URI in onResume; both values are
     * needed before a reset request is sent.
     */
    private static final String QUERY_EMAIL = "email";
    private static final String QUERY_HASH  = "hash";

    /**
     * Saripaar checks all three rules when validate() runs; AppPassword and PasswordStrength are
     * custom rules, so onCreate registers them before mValidator is created.
     */
    @AppPassword(messageResId = R.string.invalid_new_password_format)
    @PasswordStrength(messageResId = R.string.password_level_error_message)
    @Password(messageResId = R.string.required_field)
    private EditText mPasswordEditText;

    @ConfirmPassword(messageResId = R.string.passwords_dont_match)
    private EditText mPasswordConfEditText;

    private Button mResetBtn;

    private Validator mValidator;

    private ImageView mLogoImage;
    private ImageAnimator mLoadingAnimation;

    /**
     * Filled in onResume from the intent URI; they stay null when the intent has no data or a
     * parameter is absent, and submission then shows the invalid-details dialog instead of calling
     * the API.
     */
    private String mEmail;
    private String mHash;

    /**
     * Triggered when the activity is created, it initializes all data related with the view,
     * such as listeners and other stuffs as well.
     *
     * @param savedInstanceState state of a saved instance of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        // A transparent toolbar lets the PatternBackground set on the container show behind it.
        getActionBarToolbar().setBackgroundColor(Color.TRANSPARENT);

        // Register the custom validation annotations
        Validator.registerAnnotation(AppPassword.class);
        Validator.registerAnnotation(PasswordStrength.class);

        FrameLayout container = findViewById(R.id.container);
        container.setBackground(new PatternBackground(container));

        mLogoImage = findViewById(R.id.iv_logo);
        mLoadingAnimation = new ImageAnimator(mLogoImage);

        mPasswordEditText = findViewById(R.id.password);
        mPasswordConfEditText = findViewById(R.id.et_password_confirmation);
        // Lets the keyboard's Done action on the last field submit the form.
        mPasswordConfEditText.setOnEditorActionListener(new KeyboardFormSubmitHandler());

        mValidator = new Validator(this);
        // Every validate() call reports to this listener, which sends the request only when all
        // rules pass.
        mValidator.setValidationListener(new OnFormSubmitHandler(this));

        mResetBtn = findViewById(R.id.bt_reset_password);
        // A click only validates; the network request starts from onValidationSucceeded.
        mResetBtn.setOnClickListener(view -> mValidator.validate());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();

        // Without URI data the fields keep whatever values they already hold.
        if (intent.getData() != null) {
            mEmail = intent.getData().getQueryParameter(QUERY_EMAIL);
            mHash  = intent.getData().getQueryParameter(QUERY_HASH);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens LoginActivity and finishes this screen rather than returning to the
        // previous one.
        Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected int getMainColor() {
        return ContextCompat.getColor(this, R.color.colorPrimary);
    }

    @Override
    protected boolean requiresAuthentication() {
        // The screen must open without a session, since the user cannot log in until the password
        // is reset.
        return false;
    }

    private class OnFormSubmitHandler extends BaseValidatorListener {

        public OnFormSubmitHandler(Context context) {
            super(context);
        }

        @Override
        public void onValidationSucceeded() {
            mLoadingAnimation.startLoading();

            // Both recovery values from the link are required; with either missing, no request is
            // made.
            if (mEmail != null && mHash != null) {
                DriverDataSource
                        .resetPassword(mEmail, mHash, mPasswordEditText.getText().toString())
                        .subscribe(new OnPasswordResetHandler(mContext));
            } else {
                mLoadingAnimation.error();
                new BaseAlertDialog.Builder(ResetPasswordActivity.this)
                        .setTitle(R.string.reset_password)
                        .setMessage(R.string.invalid_recovery_details)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        }

        @Override
        public void onValidationFailed(List<ValidationError> errors) {
            super.onValidationFailed(errors);
        }
    }

    private class OnPasswordResetHandler extends BaseApiObserver<DriverResponse> {

        public OnPasswordResetHandler(Context context) {
            super(context);
        }

        @Override
        public void onNext(DriverResponse driverResponse) {
            // The request succeeded, so the loading animation ends normally before the dialog
            // appears.
            mLoadingAnimation.stopLoading();

            // The dialog is neither cancelable nor dismissed by an outside touch, so its login
            // button is the only way out.
            new BaseAlertDialog.Builder(ResetPasswordActivity.this)
                    .setTitle(R.string.reset_password)
                    .setMessage(R.string.your_password_was_successfully_reset_please_login)
                    .setPositiveButton(R.string.login, (dialog, which) -> {
                        Intent intent = new Intent(ResetPasswordActivity.this, LoginWithAccountActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP clears activities above LoginWithAccountActivity
                        // if it is already in the task; the email is passed as driverEmail.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("driverEmail", mEmail);

                        startActivity(intent);
                    })
                    .setCancelable(false)
                    .show()
                    .setCanceledOnTouchOutside(false);
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);

            // Any failure switches the logo to its error state before the message dialog is
            // chosen.
            mLoadingAnimation.error();
            throwable.printStackTrace();

            try {
                // throwApiExceptions rethrows the failure as a typed exception. A missing account
                // gets its own message, and any other ApiException gets the generic
                // invalid-details message.
                throwApiExceptions(throwable);
            } catch(DriverNotFoundException ex) {
                new BaseAlertDialog.Builder(ResetPasswordActivity.this)
                        .setTitle(R.string.reset_password)
                        .setMessage(R.string.account_doesnt_exist)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            } catch(ApiException ex) {
                new BaseAlertDialog.Builder(ResetPasswordActivity.this)
                        .setTitle(R.string.reset_password)
                        .setMessage(R.string.invalid_recovery_details)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        }

    }

    private class KeyboardFormSubmitHandler implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only Done is consumed; other actions return false so the default editor handling
            // still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardManager.hide(ResetPasswordActivity.this);
                // performClick goes through the same click listener, so keyboard and button
                // submissions share one validation path.
                mResetBtn.performClick();

                return true;
            }

            return false;
        }
    }
}
