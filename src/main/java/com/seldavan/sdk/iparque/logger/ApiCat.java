package com.seldavan.sdk.iparque.logger;

import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK logger. Each entry goes to android.util.Log and to every ApiLogger added through
 * addCustomLogger. The message is formatted only when arguments are given, so a message that
 * holds a '%' (a JSON body, say) is logged as it is.
 */
public class ApiCat {

    private static boolean sEnabled = true;
    private static final List<ApiLogger> sCustomLoggers = new CopyOnWriteArrayList<>();

    private final String mTag;
    private final boolean mShowCallStack;

    public ApiCat(String tag, boolean showCallStack) {
        mTag = tag;
        mShowCallStack = showCallStack;
    }

    public static void enableLogger(boolean flag) {
        sEnabled = flag;
    }

    public static void addCustomLogger(ApiLogger logger) {
        sCustomLoggers.add(logger);
    }

    public void d(String format, Object... args) {
        log(Log.DEBUG, format, args);
    }

    public void i(String format, Object... args) {
        log(Log.INFO, format, args);
    }

    public void e(String format, Object... args) {
        log(Log.ERROR, format, args);
    }

    private void log(int priority, String format, Object... args) {
        if (!sEnabled) {
            return;
        }

        String message = (args != null && args.length > 0) ? String.format(Locale.US, format, args) : format;
        if (mShowCallStack) {
            // [2] is the caller of d/i/e: [0] is this method and [1] the public one.
            StackTraceElement caller = new Throwable().getStackTrace()[2];
            message = caller.getClassName().substring(caller.getClassName().lastIndexOf('.') + 1)
                    + "." + caller.getMethodName() + ":" + caller.getLineNumber() + " " + message;
        }

        Log.println(priority, mTag, message);
        for (ApiLogger logger : sCustomLoggers) {
            logger.log(priority, mTag, message, null);
        }
    }
}
