/*
 * Bound service that hands the system the binder of a new Authenticator on each bind.
 */
package com.seldavan.iparque.services.authentication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service {
  @Override
  public IBinder onBind( Intent intent ) {
    return new Authenticator( this ).getIBinder();
  }
}
