package com.seldavan.iparque.providers;

/**
 * Source of the app's language, given as a two-letter code.
 */
public interface LanguageProvider {

  /**
   * Gets the ISO2 version of the language.
   *
   * @return the ISO2 code
   */
  String getISO2Language();

}
