/*
 * Sends a password recovery email for the address typed on this screen. The recover button and the
 * keyboard's done action both run the Saripaar validator, which checks the annotated email field.
 * On success OnFormSubmitHandler locks the button, animates the logo, calls the recovery endpoint,
 * and maps its reply or error to one of several dialogs. Some dialogs close the screen and others
 * leave it open for another try.
 */
package com.seldavan.iparque;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldavan.iparque.animators.ImageAnimator;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.BaseValidatorListener;
import com.seldavan.iparque.components.PatternBackground;
import com.seldavan.iparque.components.TitleCenteredToolbar;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.iparque.helpers.KeyboardManager;
import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.exceptions.DriverNotFoundException;
import com.seldavan.sdk.iparque.exceptions.EmailDispatcherNotReadyException;
import com.seldavan.sdk.iparque.exceptions.TooManyAttemptsException;
import com.seldavan.sdk.iparque.responses.driver.DriverEmailResponse;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;

public class RecoverPasswordActivity extends ToolbarActivity {

    public final static String EXTRA_EMAIL = "recoverEmail";

    private static final String TAG = "RecoverPasswordActivity";

    /**
     * Saripaar reads this annotation through reflection when validate() runs, so the field must
     * hold the email view before the first validation.
     */
    @Email(messageResId = com.seldavan.iparque.R.string.error_invalid_email)
    private TextView mEmailTextView;
    private ImageView mLogoImage;

    private Button mRecoverBtn;
    private Validator mValidator;
    private ImageAnimator mLoadingAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recover_password);

        TitleCenteredToolbar toolbar = getActionBarToolbar();
        toolbar.setTitle(R.string.sign_up);
        toolbar.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout container = findViewById(R.id.container);
        container.setBackground(new PatternBackground(container));

        mEmailTextView = findViewById(R.id.et_email);
        // The editor action listener is set up before the button is assigned, but it runs only on
        // user input, after onCreate has finished.
        mEmailTextView.setOnEditorActionListener(new KeyboardFormSubmitHandler());

        // Setup logo and animation
        mLogoImage = findViewById(R.id.iv_logo);
        mLoadingAnimation = new ImageAnimator(mLogoImage);

        // Connect validator
        mValidator = new Validator(this);
        mValidator.setValidationListener(new OnFormSubmitHandler(this));

        // Setup recover button
        mRecoverBtn = findViewById(R.id.bt_recover);
        // Clicks only start validation; the request is sent from onValidationSucceeded, and an
        // invalid address never reaches the API.
        mRecoverBtn.setOnClickListener(view -> mValidator.validate());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so an EXTRA_EMAIL value replaces whatever the user typed whenever
        // the screen returns to the foreground.
        Intent intent = getIntent();
        if(intent.getExtras() != null){
            String email = intent.getStringExtra(EXTRA_EMAIL);

            if(email != null){
                mEmailTextView.setText(email);
            }
        }
    }

    /**
     * The screen is reachable without a login, since the user cannot sign in yet.
     */
    @Override
    protected boolean requiresAuthentication() {
        return false;
    }

    /**
     * Keyboard form submit handler.
     * */
    private class KeyboardFormSubmitHandler implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView textView, int keyCode, KeyEvent keyEvent) {
            // The second argument is the editor action id. Only the done action is consumed and
            // turned into a click; returning false for others leaves them to default handling.
            if (keyCode == EditorInfo.IME_ACTION_DONE) {
                KeyboardManager.hide(RecoverPasswordActivity.this);
                // The button is disabled while a request is running, so pressing done then only
                // hides the keyboard and never sends a second request.
                if (mRecoverBtn.isEnabled()) {
                    mRecoverBtn.performClick();
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Validator listener handler.
     * */
    private class OnFormSubmitHandler extends BaseValidatorListener  {

        public OnFormSubmitHandler(final Context context) {
            super(context);
        }

        @Override
        public void onValidationSucceeded() {
            // The button stays disabled until a reply or error comes back. It is re-enabled only
            // on the paths where the screen stays open.
            mRecoverBtn.setEnabled(false);
            mLoadingAnimation.startLoading();

            String language = BaseApplication.getInstance().getISO2Language();
            DriverDataSource.recoverPassword(mEmailTextView.getText().toString(), language)
                    .subscribe(new BaseApiObserver<DriverEmailResponse>(RecoverPasswordActivity.this){
                        @Override
                        public void onNext(final DriverEmailResponse driverEmailResponse) {
                            mLoadingAnimation.stopLoading();

                            // A reply whose email was not dispatched is handled like an unknown
                            // failure: the button unlocks and the generic error dialog appears.
                            if(driverEmailResponse.isEmailDispatched()){
                                dialogSuccessEmail();
                            }
                            else {
                                mRecoverBtn.setEnabled(true);
                                dialogErrorEmail();
                            }
                        }

                        /**
                         * Map exception to localized message.
                         * */
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            mLoadingAnimation.error();
                            mRecoverBtn.setEnabled(true);

                            // Each catch maps one API exception type to its dialog, with the
                            // specific types checked before the general ApiException.
                            try{
                                throwApiExceptions(e);
                            } catch (TooManyAttemptsException ex){
                                ex.printStackTrace();

                                presentTooManyAttemptsDialog();
                            } catch (DriverNotFoundException ex){
                                ex.printStackTrace();

                                // An unknown address gets the same success dialog as a sent email,
                                // so the user sees no difference between the two.
                                dialogSuccessEmail();
                            } catch (EmailDispatcherNotReadyException ex){
                                ex.printStackTrace();

                                dialogErrorDispatchingEmail();
                            } catch (ApiException ex){
                                ex.printStackTrace();

                                dialogErrorEmail();
                            }
                        }
                    });
        }

        /**
         * Display a dialog to inform that there were too many recovery attempts
         */
        private void presentTooManyAttemptsDialog(){
            // Acknowledging closes the screen, as do the dispatcher-not-ready and success dialogs,
            // while the generic error dialog leaves the form open.
            new BaseAlertDialog.Builder(RecoverPasswordActivity.this)
                    .setTitle(R.string.ups)
                    .setMessage(R.string.too_many_password_recovery_attempts_error)
                    .setPositiveButton(R.string.ok, (dialogInterface, i) -> finish())
                    .show();
        }

        /**
         * Display a modal dialog to inform that something goes wrong
         * */
        private void dialogErrorEmail() {
            new BaseAlertDialog.Builder(RecoverPasswordActivity.this)
                    .setTitle(R.string.unexpected_error)
                    .setMessage(R.string.an_error_occur_try_later)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }

        /**
         * Display an dialog to suggest user to check his email
         */
        private void dialogErrorDispatchingEmail(){
            new BaseAlertDialog.Builder(RecoverPasswordActivity.this)
                    .setTitle(R.string.activation)
                    .setMessage(R.string.check_your_email_or_try_again_later)
                    .setPositiveButton(R.string.ok, (dialogInterface, i) -> RecoverPasswordActivity.this.finish())
                    .show();
        }

        /**
         *  Display an dialog to suggest user to check his email
         * */
        private void dialogSuccessEmail() {
            // The address is read from the field when the dialog is built, so it shows the text
            // currently in the field.
            String email = mEmailTextView.getText().toString();
            String message = getResources().getString(R.string.recover_email_was_successfully_sent, email);

            new BaseAlertDialog.Builder(RecoverPasswordActivity.this)
                    .setTitle(R.string.activation)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, (dialogInterface, i) -> RecoverPasswordActivity.this.finish())
                    .show();
        }
    }
}
