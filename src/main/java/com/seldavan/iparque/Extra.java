/*
 * Intent extra keys, prefixed with the app package so they do not clash with extras from other
 * sources.
 */
package com.seldavan.iparque;

public final class Extra {

    public static final String DRIVER_ID = "com.seldavan.iparque.DRIVER_ID";
    public static final String CITY_ID = "com.seldavan.iparque.CITY_ID";
    public static final String ENTITY_ID = "com.seldavan.iparque.ENTITY_ID";
    public static final String ZONE_ID = "com.seldavan.iparque.ZONE_ID";
    public static final String STREET_ID = "com.seldavan.iparque.STREET_ID";
}
