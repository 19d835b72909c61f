package com.seldavan.iparque.services.authentication;

/**
 * What FacebookStrategy learns of the signed-in user from the Graph: the Facebook id, name, email
 * and the country of the user's location. A field the Graph left out stays null.
 */
public class FacebookLoginResult {

  private String mId;
  private String mName;
  private String mEmail;
  private String mCountryName;

  public String getId() {
    return mId;
  }

  public void setId( String id ) {
    mId = id;
  }

  public String getName() {
    return mName;
  }

  public void setName( String name ) {
    mName = name;
  }

  public String getEmail() {
    return mEmail;
  }

  public void setEmail( String email ) {
    mEmail = email;
  }

  public String getCountryName() {
    return mCountryName;
  }

  public void setCountryName( String countryName ) {
    mCountryName = countryName;
  }
}
