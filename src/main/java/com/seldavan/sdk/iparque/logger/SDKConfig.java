/*
 * Non-instantiable static front for SDK logging that lazily builds one shared ApiCat and forwards
 * enabling and custom loggers to ApiCat.
 */
package com.seldavan.sdk.iparque.logger;

public class SDKConfig {

  private static ApiCat ApiCatDefaultLogger;
  private static final String TAG = "SDK-iParque";

  public static ApiCat getLogger(String tag) {
     return getLogger(tag, true);
  }

  public static synchronized ApiCat getLogger(String tag, boolean showCallStack) {
     String finalTag = "";

     if (tag.isEmpty()) {
        finalTag = TAG;
     } else finalTag = tag;

     // Only the first call builds the instance, so its tag and flag stick, and later calls return
     // it unchanged.
     if (ApiCatDefaultLogger == null) {
        ApiCatDefaultLogger = new ApiCat(finalTag, showCallStack);
     }

     return ApiCatDefaultLogger;
  }

  private SDKConfig() {
  }

  public static void enableLogger(boolean flag) {
     ApiCat.enableLogger(flag);
  }

  public static void addLogger(ApiLogger logger) {
     ApiCat.addCustomLogger(logger);
  }
}
