/*
 * Lets a driver log in with email and password, validated with Saripaar before any request is
 * made. A valid form disables the button, starts the logo animation and calls
 * DriverDataSource.login. Success hands the driver, token and contracts to the application's
 * login. Failure re-enables the button and picks a dialog by error type: wrong credentials, an
 * account needing activation (which can resend the email), or the shared handling for anything
 * else.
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

import com.seldavan.iparque.animators.ImageAnimator;
import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.BaseValidatorListener;
import com.seldavan.iparque.components.PatternBackground;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.iparque.helpers.KeyboardManager;
import com.seldavan.iparque.models.Contract;
import com.seldavan.iparque.models.Driver;
import com.seldavan.sdk.iparque.exceptions.ActivationHashRequiredException;
import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.exceptions.UnauthorizedException;
import com.seldavan.sdk.iparque.responses.driver.DriverEmailResponse;
import com.seldavan.sdk.iparque.responses.driver.LoginResponse;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

/**
 * Log in with email and password. A driver whose account is not active yet can have the
 * activation email sent again; a forgotten password goes to RecoverPasswordActivity.
 */
public class LoginWithAccountActivity extends ToolbarActivity {

    /**
     * Read once in onCreate to prefill the email field.
     */
    public final static String EXTRA_EMAIL = "driverEmail";

    private static final String TAG = "LoginWithAccountActivity";

    /**
     * Checked only when mValidator.validate() runs, against the field's text at that moment.
     */
    @Email(messageResId = R.string.error_invalid_email)
    private EditText mEmailEditText;

    @NotEmpty(messageResId = R.string.required_field)
    private EditText mPasswordEditText;

    private Button mLoginBtn;
    private Validator mValidator;
    /**
     * Wraps the logo. startLoading runs on submit, stopLoading on success, and error on any
     * failure.
     */
    private ImageAnimator mLoadingAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_account);

        getActionBarToolbar().setTitle(R.string.login);
        getActionBarToolbar().setBackgroundColor(Color.TRANSPARENT);
        setNavigationIconState(NavigationState.BACK_BUTTON);

        FrameLayout container = findViewById(R.id.container);
        container.setBackground(new PatternBackground(container));

        ImageView logo = findViewById(R.id.iv_logo);
        mLoadingAnimation = new ImageAnimator(logo);

        mEmailEditText = findViewById(R.id.et_email);
        mPasswordEditText = findViewById(R.id.et_password);
        // The keyboard's Done key on the password field submits the form the same way the button
        // does.
        mPasswordEditText.setOnEditorActionListener(new KeyboardFormSubmitHandler());

        // The email the driver came with (a reset password, an activated account).
        String email = getIntent().getStringExtra(EXTRA_EMAIL);
        if (email != null)
            mEmailEditText.setText(email);

        // Saripaar reads the annotated fields of this activity. Validation succeeding is the only
        // path to the login request.
        mValidator = new Validator(this);
        mValidator.setValidationListener(new OnFormSubmitHandler(this));

        mLoginBtn = findViewById(R.id.bt_login);
        // The click validates first, so an invalid form never reaches the server.
        mLoginBtn.setOnClickListener(view -> mValidator.validate());

        findViewById(R.id.bt_recover_password).setOnClickListener(view -> {
            Intent intent = new Intent(this, RecoverPasswordActivity.class);
            // Carries the current email text, which may be empty, so the recovery screen can start
            // prefilled.
            intent.putExtra(RecoverPasswordActivity.EXTRA_EMAIL, mEmailEditText.getText().toString());
            startChildActivity(intent);
        });
    }

    @Override
    protected boolean requiresAuthentication() {
        // The screen must open before any driver is logged in.
        return false;
    }

    private class KeyboardFormSubmitHandler implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Only Done is consumed. Any other action returns false and keeps the editor's default
            // behaviour.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardManager.hide(LoginWithAccountActivity.this);
                // Going through the button keeps a single path: the validator, then the request.
                mLoginBtn.performClick();
                return true;
            }
            return false;
        }
    }

    private class OnFormSubmitHandler extends BaseValidatorListener {

        public OnFormSubmitHandler(Context context) {
            super(context);
        }

        @Override
        public void onValidationSucceeded() {
            // Disabled to stop a second submit while the request runs. Only onError enables it
            // again, so it stays disabled on success.
            mLoginBtn.setEnabled(false);
            mLoadingAnimation.startLoading();

            DriverDataSource.login(mEmailEditText.getText().toString(), mPasswordEditText.getText().toString())
                    .subscribe(new OnLoginHandler(LoginWithAccountActivity.this));
        }
    }

    private class OnLoginHandler extends BaseApiObserver<LoginResponse> {

        public OnLoginHandler(Context context) {
            super(context);
        }

        @Override
        public void onNext(LoginResponse response) {
            mLoadingAnimation.stopLoading();

            BaseApplication application = BaseApplication.getInstance();
            // The SDK driver from the response is adapted into the app's Driver model, and its
            // contracts likewise.
            Driver driver = ACOAdapterFactory.newInstance(Driver.class, response.getDriver());
            // The entity id is taken from the application, not from the response.
            application.login(LoginWithAccountActivity.this, driver, response.getAuthToken(),
                    application.getEntityId(), ACOAdapterFactory.newInstance(Contract.class, response.getContracts()));
        }

        @Override
        public void onError(Throwable e) {
            // Both steps run before the error is classified, so the button is usable again
            // whichever dialog follows.
            mLoadingAnimation.error();
            mLoginBtn.setEnabled(true);

            // A wrong password and an account not yet active have their own dialogs; every other
            // error gets the shared handling (no network, unexpected errors).
            try {
                // If throwApiExceptions rethrows nothing, the error is not an ApiException and
                // falls to the shared handling on the next line. The two specific catches must
                // stay ahead of ApiException, because Java rejects a subtype caught after its
                // supertype.
                throwApiExceptions(e);
                super.onError(e);
            } catch (UnauthorizedException ex) {
                new BaseAlertDialog.Builder(LoginWithAccountActivity.this)
                        .setType(BaseAlertDialog.Type.ERROR)
                        .setTitle(R.string.login)
                        .setMessage(R.string.wrong_email_or_password)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            } catch (ActivationHashRequiredException ex) {
                // Not styled as an error, since the account exists. The positive button offers to
                // resend the activation email.
                new BaseAlertDialog.Builder(LoginWithAccountActivity.this)
                        .setTitle(R.string.activation)
                        .setMessage(R.string.account_not_activated)
                        .setPositiveButton(R.string.resend_activation_email, (dialog, which) -> resendActivationEmail())
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            } catch (ApiException ex) {
                // Any other ApiException gets the shared handling.
                super.onError(e);
            }
        }
    }

    private void resendActivationEmail() {
        // Read when the dialog's button is pressed, so the email is whatever the field holds then.
        String email = mEmailEditText.getText().toString();
        // The app's two-letter language is sent with the request.
        String language = BaseApplication.getInstance().getISO2Language();

        DriverDataSource.resentActivationEmail(email, language)
                .subscribe(new BaseApiObserver<DriverEmailResponse>(this) {
                    @Override
                    public void onNext(DriverEmailResponse response) {
                        // If the server reports the email was not dispatched, a generic "check
                        // your email or try later" message is shown instead of the confirmation
                        // with the address.
                        new BaseAlertDialog.Builder(LoginWithAccountActivity.this)
                                .setTitle(R.string.activation)
                                .setMessage(response.isEmailDispatched()
                                        ? getString(R.string.activation_email_sent, email)
                                        : getString(R.string.check_your_email_or_try_again_later))
                                .setPositiveButton(R.string.ok, null)
                                .show();
                    }
                });
    }
}
