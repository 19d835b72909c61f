/*
 * Account authenticator whose only active operation is adding an account, which it answers with an
 * Intent that opens LoginActivity. Every other AccountManager request gets null.
 * AuthenticatorService hands out an instance through its binder.
 */
package com.seldavan.iparque.services.authentication;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seldavan.iparque.LoginActivity;

public class Authenticator extends AbstractAccountAuthenticator {

  // Authentication Service context
  private final Context mContext;
  public static final String ACCOUNT_TYPE = "com.seldavan.iparque";

  public Authenticator( Context context ) {
    super( context );

    // This is the context passed in the constructor
    mContext = context;
  }

  @Override
  public Bundle addAccount( AccountAuthenticatorResponse response,
                            String accountType,
                            String authTokenType, String[] requiredFeatures,
                            Bundle options )
      throws NetworkErrorException {
    // Returning KEY_INTENT lets AccountManager start LoginActivity itself. The response is not put
    // into the Intent, so LoginActivity gets no AccountAuthenticatorResponse from here.
    final Intent intent = new Intent( mContext, LoginActivity.class );
    final Bundle bundle = new Bundle();
    bundle.putParcelable( AccountManager.KEY_INTENT, intent );
    return bundle;
  }

  /**
   * Null here and in the methods below means no result bundle, so none of these requests is
   * served.
   */
  @Override
  public Bundle confirmCredentials( AccountAuthenticatorResponse response,
                                    Account account, Bundle options ) throws NetworkErrorException {
    return null;
  }

  @Override
  public Bundle editProperties( AccountAuthenticatorResponse response,
                                String accountType ) {
    return null;
  }


  /**
   * With null returned, AccountManager gets no auth token from this authenticator.
   */
  @Override
  public Bundle getAuthToken( AccountAuthenticatorResponse response,
                              Account account, String authTokenType, Bundle options )
      throws NetworkErrorException {
    return null;
  }

  /**
   * No label is given for any token type.
   */
  @Override
  public String getAuthTokenLabel( String authTokenType ) {
    return null;
  }

  @Override
  public Bundle updateCredentials( AccountAuthenticatorResponse response,
                                   Account account,
                                   String authTokenType, Bundle options )
      throws NetworkErrorException {
    return null;
  }

  @Override
  public Bundle hasFeatures( AccountAuthenticatorResponse response,
                             Account account, String[] features ) throws NetworkErrorException {
    return null;
  }
}
