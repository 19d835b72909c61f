package com.seldavan.iparque;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.iparque.components.BaseApiObserver;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.dialogs.BaseAlertDialog;
import com.seldavan.iparque.models.Contract;
import com.seldavan.iparque.models.Driver;
import com.seldavan.iparque.services.authentication.FacebookLoginResult;
import com.seldavan.iparque.services.authentication.FacebookStrategy;
import com.seldavan.sdk.iparque.exceptions.ApiException;
import com.seldavan.sdk.iparque.exceptions.DriverNotFoundException;
import com.seldavan.sdk.iparque.requests.driver.SocialCreateRequest;
import com.seldavan.sdk.iparque.requests.driver.SocialLoginRequest;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.responses.driver.LoginResponse;

/**
 * The launcher. A driver who is logged in goes straight on, as a login is routed; anyone else
 * gets the login choices, after the intro on a first run: log in with an account, sign up, or
 * continue with Facebook (a Facebook user without an account gets one first).
 */
public class LoginActivity extends BaseActivity implements FacebookStrategy.FacebookListener {

    private static final int REQUEST_INTRO = 1;

    private CallbackManager mCallbackManager;
    private FacebookStrategy mFacebookStrategy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseApplication application = BaseApplication.getInstance();

        if (application.getAuthToken() != null) {
            application.continueLogin(this);
            return;
        }

        setContentView(R.layout.activity_login);

        mCallbackManager = CallbackManager.Factory.create();
        mFacebookStrategy = new FacebookStrategy(this, mCallbackManager);
        mFacebookStrategy.setListener(this);

        findViewById(R.id.bt_login_with_account).setOnClickListener(view ->
                startChildActivity(new Intent(this, LoginWithAccountActivity.class)));
        findViewById(R.id.bt_sign_up).setOnClickListener(view ->
                startChildActivity(new Intent(this, SignUpActivity.class)));
        findViewById(R.id.bt_login_with_facebook).setOnClickListener(view -> mFacebookStrategy.login());

        // Started once, not again when the screen is recreated under the intro.
        if (savedInstanceState == null && application.shouldShowIntro())
            startActivityForResult(new Intent(this, IParqueIntroActivity.class), REQUEST_INTRO);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the no-network screen's retry after a stored login found no network (this
        // screen has no content then): route the login again.
        if (mCallbackManager == null && BaseApplication.getInstance().getAuthToken() != null)
            BaseApplication.getInstance().continueLogin(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Done (or Skip) marks the intro as seen, so the next start skips it.
        if (requestCode == REQUEST_INTRO && resultCode == RESULT_OK)
            BaseApplication.getInstance().introShown();
        // Facebook's sign-in answers here.
        else if (mCallbackManager != null)
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFacebookLogin(FacebookLoginResult result) {
        loginSocial(result, true);
    }

    @Override
    public void onFacebookCancel() {
    }

    @Override
    public void onFacebookError(FacebookException error) {
        new BaseAlertDialog.Builder(this)
                .setType(BaseAlertDialog.Type.ERROR)
                .setTitle(R.string.login_with_facebook)
                .setMessage(R.string.facebook_login_failed)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Logs the Facebook user in; one the server doesn't know gets an account made from the
     * Facebook profile (once), then logs in.
     */
    private void loginSocial(FacebookLoginResult result, boolean createIfNotFound) {
        SocialLoginRequest request = new SocialLoginRequest(result.getId(), result.getEmail());
        DriverDataSource.loginSocial(FacebookStrategy.NETWORK, request)
                .subscribe(new OnSocialLoginHandler(this, result, createIfNotFound));
    }

    private class OnSocialLoginHandler extends BaseApiObserver<LoginResponse> {
        private final FacebookLoginResult mResult;
        private final boolean mCreateIfNotFound;

        OnSocialLoginHandler(Context context, FacebookLoginResult result, boolean createIfNotFound) {
            super(context);
            mResult = result;
            mCreateIfNotFound = createIfNotFound;
        }

        @Override
        public void onNext(LoginResponse response) {
            BaseApplication application = BaseApplication.getInstance();
            Driver driver = ACOAdapterFactory.newInstance(Driver.class, response.getDriver());
            application.login(LoginActivity.this, driver, response.getAuthToken(),
                    application.getEntityId(), ACOAdapterFactory.newInstance(Contract.class, response.getContracts()));
        }

        @Override
        public void onError(Throwable e) {
            // Not found is the sign-up case, not a driver to log out (the shared handling's answer).
            try {
                throwApiExceptions(e);
                super.onError(e);
            } catch (DriverNotFoundException ex) {
                if (mCreateIfNotFound)
                    createSocial(mResult);
                else
                    super.onError(e);
            } catch (ApiException ex) {
                super.onError(e);
            }
        }
    }

    private void createSocial(FacebookLoginResult result) {
        SocialCreateRequest request = new SocialCreateRequest(result.getId(), result.getEmail(),
                result.getName(), result.getCountryName());
        DriverDataSource.createSocial(FacebookStrategy.NETWORK, request)
                .subscribe(new BaseApiObserver<SaveResponse>(this) {
                    @Override
                    public void onNext(SaveResponse response) {
                        loginSocial(result, false);
                    }
                });
    }
}
