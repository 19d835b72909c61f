/*
 * Creates a driver account from a Saripaar-validated form, with the password also checked by the
 * app's own AppPassword and PasswordStrength rules. Submitting fetches the current sign-up
 * contract and shows its terms in a dialog. Only accepting them sends the CreateDriverRequest,
 * which carries the chosen country's id and the contract's id. Success swaps in a
 * SignUpSuccessFragment whose back button finishes the screen. The sign-up button stays disabled
 * from submit until an error or a cancel re-enables it.
 */
package com.seldavan.iparque;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.seldavan.iparque.animators.ImageAnimator;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.components.BaseValidatorListener;
import com.seldavan.iparque.components.DialogTermsAndConditionsView;
import com.seldavan.iparque.components.PatternBackground;
import com.seldavan.iparque.datasources.CountryDataSource;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.iparque.factories.FragmentTransactionFactory;
import com.seldavan.iparque.fragments.CountryFragment;
import com.seldavan.iparque.fragments.SignUpSuccessFragment;
import com.seldavan.iparque.helpers.KeyboardManager;
import com.seldavan.iparque.helpers.UrlHelper;
import com.seldavan.iparque.helpers.validators.AppPassword;
import com.seldavan.iparque.helpers.validators.PasswordStrength;
import com.seldavan.iparque.models.Contract;
import com.seldavan.iparque.models.Country;
import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.exceptions.EmailAlreadyExistsException;
import com.seldavan.sdk.iparque.requests.driver.CreateDriverRequest;
import com.seldavan.sdk.iparque.responses.SaveEmailResponse;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

/**
 * Sign up by email: name, email, a password under the same rules as a reset, and a country; the
 * current sign-up terms must be accepted before the account is created. The account is active
 * once the link of the email sent then is opened (ResultActivity).
 */
public class SignUpActivity extends ToolbarActivity implements CountryFragment.OnCountrySelectedListener,
        SignUpSuccessFragment.OnBackButtonPressedListener {

    private static final String TAG = "SignUpActivity";

    @NotEmpty(messageResId = R.string.required_field)
    private EditText mNameEditText;

    @Email(messageResId = R.string.error_invalid_email)
    private EditText mEmailEditText;

    @AppPassword(messageResId = R.string.invalid_new_password_format)
    @PasswordStrength(messageResId = R.string.password_level_error_message)
    @Password(messageResId = R.string.required_field)
    private EditText mPasswordEditText;

    @ConfirmPassword(messageResId = R.string.passwords_dont_match)
    private EditText mPasswordConfEditText;

    /**
     * Validation looks only at this text. The id sent comes from mCountry, which onCountrySelected
     * sets together with the text.
     */
    @NotEmpty(messageResId = R.string.required_field)
    private EditText mCountryEditText;
    private Country mCountry;

    private Button mSignUpBtn;
    private Validator mValidator;
    private ImageAnimator mLoadingAnimation;
    /**
     * Built once in onCreate and reused each time the picker opens.
     */
    private CountryFragment mCountryFragment;
    /**
     * Null until the account is created. onResume uses it to restore the back-button listener.
     */
    private SignUpSuccessFragment mSuccessFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        getActionBarToolbar().setTitle(R.string.sign_up);
        getActionBarToolbar().setBackgroundColor(Color.TRANSPARENT);
        setNavigationIconState(NavigationState.BACK_BUTTON);

        // Registered before the Validator is built, as in ResetPasswordActivity.
        Validator.registerAnnotation(AppPassword.class);
        Validator.registerAnnotation(PasswordStrength.class);

        FrameLayout container = findViewById(R.id.container);
        container.setBackground(new PatternBackground(container));

        ImageView logo = findViewById(R.id.iv_logo);
        mLoadingAnimation = new ImageAnimator(logo);

        mNameEditText = findViewById(R.id.et_name);
        mEmailEditText = findViewById(R.id.et_email);
        mPasswordEditText = findViewById(R.id.password);
        mPasswordConfEditText = findViewById(R.id.et_password_confirmation);
        mCountryEditText = findViewById(R.id.et_country);

        // The language is captured once. The picker calls the supplier to load every country in
        // that language.
        String language = BaseApplication.getInstance().getISO2Language();
        mCountryFragment = CountryFragment.newInstance(() -> CountryDataSource.loadAll(language));
        // The keyboard is hidden before the picker slides up. Adding to the back stack lets Back
        // close the picker without a selection.
        mCountryEditText.setOnClickListener(view -> {
            KeyboardManager.hide(this);
            FragmentTransactionFactory.createTransaction(this, FragmentTransactionAnimation.SWIPE_UP)
                    .replace(R.id.fragment_country, mCountryFragment)
                    .addToBackStack(null)
                    .commit();
        });

        mValidator = new Validator(this);
        mValidator.setValidationListener(new OnFormSubmitHandler(this));

        mSignUpBtn = findViewById(R.id.bt_sign_up);
        // A click only validates. OnFormSubmitHandler continues the flow from there.
        mSignUpBtn.setOnClickListener(view -> mValidator.validate());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The success screen drops its listener on every pause.
        if (mSuccessFragment != null)
            mSuccessFragment.setBackButtonListener(this);
    }

    @Override
    protected boolean requiresAuthentication() {
        return false;
    }

    @Override
    public void onCountrySelected(Country country) {
        mCountry = country;
        mCountryEditText.setText(country.getName());
        // Clears any "required" error the validator left on the field before a country was chosen.
        mCountryEditText.setError(null);
        // Closes the country picker that the click listener pushed onto the back stack.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackButtonPressed(View view) {
        // Leaving the success screen ends the sign-up flow instead of returning to the filled
        // form.
        finish();
    }

    /**
     * The terms open in a dialog whose Accept button is enabled only while their checkbox is
     * ticked.
     */
    private void showTerms(Contract contract) {
        DialogTermsAndConditionsView view = new DialogTermsAndConditionsView(this);
        // The driver's language is appended to the contract URL under the "lang" parameter.
        view.setTermsConditionsUrl(UrlHelper.appendLanguageQueryStringToUrl(contract.getUrl(), "lang"));

        // The dialog cannot be dismissed by tapping outside it. Cancel re-enables the sign-up
        // button, which the form handler disabled, and Accept moves on to creating the driver.
        AlertDialog dialog = new BaseAlertDialog.Builder(this)
                .setTitle(contract.getTitle())
                .setView(view)
                .setPositiveButton(R.string.accept, (dialogInterface, i) -> createDriver(contract))
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> mSignUpBtn.setEnabled(true))
                .setCancelable(false)
                .show();

        // An AlertDialog's buttons are only available once it is shown, so the Accept button is
        // disabled after show().
        Button acceptButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        acceptButton.setEnabled(false);
        // The checkbox state drives the button directly. Ticking enables Accept and unticking
        // disables it again.
        view.setOnAcceptListener(acceptButton::setEnabled);
    }

    private void createDriver(Contract contract) {
        // Restarted here because it was stopped when the terms appeared.
        mLoadingAnimation.startLoading();

        CreateDriverRequest request = new CreateDriverRequest();
        request.setName(mNameEditText.getText().toString());
        request.setEmail(mEmailEditText.getText().toString());
        request.setPassword(mPasswordEditText.getText().toString());
        // The country id comes from the last picked Country, not from the field's text.
        request.setCountryId(mCountry.getId());
        // Records which version of the terms was accepted.
        request.setContractId(contract.getId());

        DriverDataSource.create(BaseApplication.getInstance().getISO2Language(), request)
                .subscribe(new OnDriverCreatedHandler(this));
    }

    private void showSuccess() {
        // A new fragment on each success. It is stored so onResume can reattach the back-button
        // listener.
        mSuccessFragment = new SignUpSuccessFragment();
        mSuccessFragment.setBackButtonListener(this);

        // The container is made visible before the fragment is placed in it.
        findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
        FragmentTransactionFactory.createTransaction(this, FragmentTransactionAnimation.SWIPE_UP)
                .replace(R.id.fragment_container, mSuccessFragment)
                .commit();
    }

    private class OnFormSubmitHandler extends BaseValidatorListener {

        public OnFormSubmitHandler(Context context) {
            super(context);
        }

        @Override
        public void onValidationSucceeded() {
            // Disabled from here through the terms and the creation request. Cancel, a contract
            // error or a creation error re-enables it.
            mSignUpBtn.setEnabled(false);
            mLoadingAnimation.startLoading();

            DriverDataSource.getSignUpContract(BaseApplication.getInstance().getISO2Language())
                    .subscribe(new BaseApiObserver<Contract>(SignUpActivity.this) {
                        @Override
                        public void onNext(Contract contract) {
                            mLoadingAnimation.stopLoading();
                            showTerms(contract);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Contract errors get only the shared handling, followed by the
                            // failure animation and a usable button.
                            super.onError(e);
                            mLoadingAnimation.error();
                            mSignUpBtn.setEnabled(true);
                        }
                    });
        }
    }

    private class OnDriverCreatedHandler extends BaseApiObserver<SaveEmailResponse> {

        public OnDriverCreatedHandler(Context context) {
            super(context);
        }

        @Override
        public void onNext(SaveEmailResponse response) {
            mLoadingAnimation.stopLoading();
            showSuccess();
        }

        @Override
        public void onError(Throwable e) {
            // Here the shared handling runs for every error first. An ApiException then also gets
            // a dialog: a specific message for an existing email, and a generic one for any other
            // API error. A non-API error gets no dialog.
            super.onError(e);
            mLoadingAnimation.error();
            mSignUpBtn.setEnabled(true);

            try {
                throwApiExceptions(e);
            } catch (EmailAlreadyExistsException ex) {
                new BaseAlertDialog.Builder(SignUpActivity.this)
                        .setTitle(R.string.sign_up)
                        .setMessage(R.string.account_already_exists_message)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            } catch (ApiException ex) {
                new BaseAlertDialog.Builder(SignUpActivity.this)
                        .setTitle(R.string.sign_up)
                        .setMessage(R.string.an_error_occur_try_later)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        }
    }
}
