/*
 * Contract for looking up app configuration by name as String, Integer, Boolean or Float.
 */
package com.seldavan.iparque.providers;

public interface AppConfigProvider {

  String getAppStringConfig( String configName );

  Integer getAppIntegerConfig( String configName );

  Boolean getAppBooleanConfig( String configName );

  Float getAppFloatConfig( String configName );

}
