/*
 * Callback contract for log output: priority, tag, message and an optional throwable.
 */
package com.seldavan.sdk.iparque.logger;

public interface ApiLogger {
  public void log(int priority, String tag, String message, Throwable t);
}
