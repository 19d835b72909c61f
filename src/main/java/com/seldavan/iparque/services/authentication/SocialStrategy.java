/*
 * Contract for a social sign-in: session check, login and logout.
 */
package com.seldavan.iparque.services.authentication;

public interface SocialStrategy {
  boolean isAuthenticated();
  void login();
  void logout();
}
