/*
 * Shared app-wide constants for page sizes, query keys, delimiters, build type names, a street
 * type key and a parking method id.
 */
package com.seldavan.iparque;

public class Constants {

	public static final int DEFAULT_PAGE_SIZE          = 25;
	public static final int PAGE_SIZE_LONG             = 250;
	/**
	 * Alias of DEFAULT_PAGE_SIZE, so changing that default also changes this value.
	 */
	public static final int PAGE_SIZE_NORMAL           = DEFAULT_PAGE_SIZE;
	public static final int PAGE_SIZE_SMALL            = 10;
	public static final String FILL_ALL_COLLECTIONS    = "all";
	public static final String QUERY_STRING_LANGUAGE   = "language";
	public static final String STRING_DELIMITER        = ",";
	public static final String TAG_TIME                = "ParkZoneTime";
	public static final String DEBUG_BUILD_TYPE        = "debug";
	public static final String STAGING_BUILD_TYPE      = "staging";
	public static final String STREET_TYPE             = "streetSection";
	public static final int IPARQUE_MOBILE_PARKING_METHOD_ID   = 1;
}
