/*
 * Facebook login behind SocialStrategy. The constructor registers a callback with LoginManager
 * through the given CallbackManager, and login() starts a read-permission login. On success the
 * callback asks the Graph API for /me with email, name and location. When a location comes back, a
 * second request reads that place's location to add the country name. The outcome reaches the
 * optional FacebookListener as a FacebookLoginResult, a cancellation or an error.
 */
package com.seldavan.iparque.services.authentication;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

public class FacebookStrategy implements SocialStrategy {

  public static String NETWORK = "facebook";

  private final static String TAG = "FacebookStrategy";

  /**
   * Permissions asked for at login; the /me request below reads the email, name and location
   * fields they cover.
   */
  List<String> READ_PERMISSIONS = Arrays.asList( "email", "public_profile", "user_location" );

  private final Activity mActivity;

  private final CallbackManager mCallbackManager;

  private final FacebookLoginResult mLoginResult;

  /**
   * May be null; every callback checks it, so outcomes that arrive before setListener are dropped.
   */
  private FacebookListener mListener;

  public FacebookStrategy( Activity activity, CallbackManager callbackManager ) {
    mActivity = activity;
    mCallbackManager = callbackManager;

    mLoginResult = new FacebookLoginResult();

    // Registering at construction means the callback is in place before login() is first called.
    registerCallbacks();
  }

  private void registerCallbacks() {
    LoginManager.getInstance().registerCallback( mCallbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess( LoginResult loginResult ) {
        requestUserDetails( ( response ) -> {
          // A null raw response means the details request failed; the listener gets the response's
          // error and no result.
          if ( response.getRawResponse() == null ) {
            if ( mListener != null ) {
              mListener.onFacebookError( response.getError() );
            }
            return;
          }
          JsonObject jsonObject = new JsonParser().parse( response.getRawResponse() ).getAsJsonObject();
          FacebookLoginResult result = new FacebookLoginResult();

          // Each field is optional: a missing id, name or email simply stays unset on the result.
          JsonElement id = jsonObject.get( "id" );
          JsonElement name = jsonObject.get( "name" );
          JsonElement email = jsonObject.get( "email" );

          if ( id != null ) {
            result.setId( id.getAsString() );
          }
          if ( name != null ) {
            result.setName( name.getAsString() );
          }
          if ( email != null ) {
            result.setEmail( email.getAsString() );
          }

          // Only a location object triggers the second request; its id names the place whose own
          // location holds the country.
          JsonObject location = jsonObject.getAsJsonObject( "location" );
          if ( location != null ) {
            String placeId = location.get( "id" ).getAsString();
            requestUserLocation( placeId, ( locationResponse ) -> {
              // The listener is notified whether or not a country was found, e.g. a place response
              // with location.country "Portugal" sets countryName, anything else leaves it unset.
              if ( locationResponse != null && locationResponse.getRawResponse() != null ) {
                JsonObject root = new JsonParser().parse( locationResponse.getRawResponse() ).getAsJsonObject();
                JsonObject place = root.getAsJsonObject( "location" );
                if ( place != null ) {
                  JsonElement country = place.get( "country" );
                  if ( country != null ) {
                    result.setCountryName( country.getAsString() );
                  }
                }
              }

              if ( mListener != null ) {
                mListener.onFacebookLogin( result );
              }
            } ).executeAsync();
          } else {
            if ( mListener != null ) {
              mListener.onFacebookLogin( result );
            }
          }
        } ).executeAsync();
      }

      @Override
      public void onCancel() {
        if ( mListener != null ) {
          mListener.onFacebookCancel();
        }
      }

      @Override
      public void onError( FacebookException error ) {
        if ( mListener != null ) {
          mListener.onFacebookError( error );
        }
      }
    } );
  }

  public void setListener( FacebookListener listener ) {
    mListener = listener;
  }

  /**
   * Depends on the SDK's global current token, not on this instance, so a login made elsewhere
   * also counts.
   */
  @Override
  public boolean isAuthenticated() {
    return AccessToken.getCurrentAccessToken() != null;
  }

  @Override
  public void login() {
    // Ending an existing session first makes every call go through a full login with the
    // permission set.
    if ( isAuthenticated() ) {
      logout();
    }

    LoginManager.getInstance().logInWithReadPermissions( mActivity, READ_PERMISSIONS );
  }

  @Override
  public void logout() {
    // Logging out with no token is a no-op apart from the debug log.
    if ( !isAuthenticated() ) {
      Log.d( TAG, "User is not authenticated." );
      return;
    }

    LoginManager.getInstance().logOut();
  }

  /**
   * Builds the request without sending it; callers must call executeAsync. The fields parameter is
   * a comma-separated list.
   */
  protected GraphRequest requestUserDetails( GraphRequest.Callback callback ) {
    GraphRequest graphRequest = new GraphRequest(
        getAccessToken(),
        "/me",
        null,
        HttpMethod.GET,
        callback
    );
    Bundle parameters = new Bundle();
    parameters.putString( "fields", "email, name, location" );
    graphRequest.setParameters( parameters );
    return graphRequest;
  }

  /**
   * The path is the place id itself and only its location field is asked for.
   */
  protected GraphRequest requestUserLocation( String placeId, GraphRequest.Callback callback ) {
    GraphRequest graphRequest = new GraphRequest(
        getAccessToken(),
        "/" + placeId,
        null,
        HttpMethod.GET,
        callback
    );
    Bundle parameters = new Bundle();
    parameters.putString( "fields", "location" );
    graphRequest.setParameters( parameters );
    return graphRequest;
  }

  protected AccessToken getAccessToken() {
    return AccessToken.getCurrentAccessToken();
  }

  /**
   * Receives the outcome of a login: a filled result, a cancellation or an error.
   */
  public interface FacebookListener {

    void onFacebookLogin( FacebookLoginResult result );

    void onFacebookCancel();

    void onFacebookError( FacebookException error );

  }

}
