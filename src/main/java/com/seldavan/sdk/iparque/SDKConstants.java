/*
 * Shared SDK values: a default time zone, converter date and time patterns, batch limits, a log
 * tag and HTTP status codes.
 */
package com.seldavan.sdk.iparque;

public class SDKConstants {
    public static final String DEFAULT_TIMEZONE = "Europe/Lisbon";
    public static String DATETIME_FORMAT = "yyyy'-'MM'-'dd' 'HH':'mm':'ss";
    public static String TIME_FORMAT = "HH:mm:ss";
    public static int SINGLE_BATCH_LIMIT = 100;
    public static int MAX_ITEMS_SINGLE_BATCH = 25;
    public static String TAG = "SDK.iParque";

  /**
   * DEFAULT_ERROR and DEFAULT_SUCCESS reuse 400 and 200, so get(400) returns BAD_SYNTAX and
   * get(200) returns OK. get returns null for codes not listed, such as 302.
   */
  public enum HTTPCodes {
    OK(200),
    NEW_RESOURCE(201),
    BAD_SYNTAX(400),
    AUTH_FAILED(401),
    FORBIDDEN(403),
    NOT_FOUND(404),
    ERROR(500),
    DEFAULT_ERROR(400),
    DEFAULT_SUCCESS(200);

    private int mValue;

    HTTPCodes(int i) {
      mValue = i;
    }

    public static HTTPCodes get(int code) {
        // Linear search over all values; returns the first one with a matching code
        for (HTTPCodes value : HTTPCodes.values()) {
            if (value.mValue == code) return value;
        }

        return null;
    }

    public int val() {
      return mValue;
    }
  }
}
