/*
 * Contract for looking up entity configuration by name, returned as String, Integer, Boolean or
 * Float.
 */
package com.seldavan.iparque.providers;

public interface EntityConfigProvider {

  String getEntityStringConfig( String configName );

  Integer getEntityIntegerConfig( String configName );

  Boolean getEntityBooleanConfig( String configName );

  Float getEntityFloatConfig( String configName );

}
