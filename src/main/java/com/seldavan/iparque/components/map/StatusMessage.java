/*
 * Shows a status banner in a single TextView, colored by one of four message types, that can close
 * itself after a delay and run a callback when tapped. Every public show method leads to the
 * private show. It cancels any pending auto-close, applies the theme, sets the text, makes the
 * view visible and then schedules a new close if a duration was given. The open flag, the Handler
 * with its close action, and the current callback are shared state, so a later show call replaces
 * the timer and the callback of an earlier one.
 */
package com.seldavan.iparque.components.map;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seldavan.iparque.R;

/**
 * StatusMessage class that allows using the bellow element to show states
 * Has 4 states: error, warning, info, success
 */
public class StatusMessage {
    private static final String TAG = "StatusMessage";
    /**
     * Type codes passed to show; any other value falls through to the info theme.
     */
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_INFO = 3;
    public static final int TYPE_SUCCESS = 4;

    private Context mContext;
    private TextView mView;
    /**
     * Mirrors the view's visibility, so open and close touch the view only when the state actually
     * changes.
     */
    private boolean mIsOpen;
    private Handler mAutoClose ;
    private Runnable mAutoCloseAction;
    /**
     * Read at click time by the listener set in init, so it always holds whatever the last show
     * call passed, including null.
     */
    private StatusMessage.Callback mCallback;


    /**
     * Wraps an existing TextView; like the other constructor it hides the view at once, so the
     * banner starts closed whatever the layout says.
     */
    public StatusMessage(Context context, TextView view) {
        mContext = context;
        mView = view;
        init();
    }

    /**
     * Looks the banner up by id in the activity's current layout, so the content view must already
     * be set and the id must name a TextView there.
     */
    public StatusMessage(Activity view, int id) {
        mContext = view;
        mView = view.findViewById(id);
        init();
    }

    /**
     * Returns the fixed pixel height from the dimension resource, not the measured height of the
     * view, so the value is the same whether the banner is open or closed.
     */
    public int getExpandedHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.status_message_height);
    }

    private void init() {
        mIsOpen = false;
        mView.setVisibility(View.GONE);
        // One listener for the whole lifetime of the object; a tap does nothing while no callback
        // is stored.
        mView.setOnClickListener((v) -> {
            if (mCallback != null) {
                mCallback.callback();
            }
        });

        //Action that closes the top message when its show time is over
        mAutoClose = new Handler();
        // The no-argument Handler created above binds to the calling thread's Looper, so the
        // object must be built on a thread with a Looper, and close later runs on that thread;
        // keeping this one Runnable instance lets removeCallbacks in show find and cancel it.
        mAutoCloseAction = () -> close();
    }

    /**
     * Open the view
     */
    private void open() {
        if (!this.mIsOpen) {
            mView.setVisibility(View.VISIBLE);
            mIsOpen = true;
        }
    }

    private void applyErrorTheme() {
        int bgColor = ContextCompat.getColor(mContext, R.color.map_top_message_error);
        int textColor = ContextCompat.getColor(mContext, R.color.white);
        mView.setBackgroundColor(bgColor);
        mView.setTextColor(textColor);
    }

    private void applyWarningTheme() {
        int bgColor = ContextCompat.getColor(mContext, R.color.map_top_message_warning);
        int textColor = ContextCompat.getColor(mContext, R.color.white);
        mView.setBackgroundColor(bgColor);
        mView.setTextColor(textColor);
    }

    /**
     * Unlike the other three themes, info uses the primary color for the text instead of white.
     */
    private void applyInfoTheme() {
        int bgColor = ContextCompat.getColor(mContext, R.color.map_top_message_info);
        int textColor = ContextCompat.getColor(mContext, R.color.colorPrimary);
        mView.setBackgroundColor(bgColor);
        mView.setTextColor(textColor);
    }

    private void applySuccessTheme() {
        int bgColor = ContextCompat.getColor(mContext, R.color.map_top_message_success);
        int textColor = ContextCompat.getColor(mContext, R.color.white);
        mView.setBackgroundColor(bgColor);
        mView.setTextColor(textColor);
    }

    /**
     * Open the view with a specific type and message
     * @param type Type
     * @param message Message to show
     */
    private void show(int type, String message, int showTime, StatusMessage.Callback callback) {
        Log.d(TAG, "show: " + type + ": " + message);
        //Cancel a pending auto close of the previous message
        mAutoClose.removeCallbacks(this.mAutoCloseAction);

        // Unknown type codes use the info theme, so show(7, ...) looks the same as showInfo.
        switch (type) {
            case TYPE_SUCCESS:
                applySuccessTheme();
                break;
            case TYPE_WARNING:
                applyWarningTheme();
                break;
            case TYPE_ERROR:
                applyErrorTheme();
                break;
            default:
                applyInfoTheme();
                break;
        }

        //Change text and open the view
        mView.setText(message);
        open();

        //Prepare to close
        if (showTime > -1) {
            // Any negative time keeps the banner open until close is called; 0 or more schedules
            // close after that many milliseconds, so 3000 hides it three seconds later unless
            // another show call cancels the timer first.
            mAutoClose.postDelayed(mAutoCloseAction, showTime);
        }

        // Assigned even when null, which drops the callback of the previous message, so tapping a
        // banner shown without a callback does nothing.
        this.mCallback = callback;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    /**
     * Show success message
     * @param message Message
     */
    public void showSuccess(String message, int duration, StatusMessage.Callback callback) {
        show(TYPE_SUCCESS, message, duration, callback);
    }

    /**
     * These overloads pass -1 for no auto-close and null for no callback; the info, warning and
     * error groups below follow the same pattern.
     */
    public void showSuccess(String message) {
        showSuccess(message, -1, null);
    }

    public void showSuccess(String message, int duration) {
        showSuccess(message, duration, null);
    }

    public void showSuccess(String message, StatusMessage.Callback callback) {
        showSuccess(message, -1, callback);
    }

    /**
     * Show info message
     * @param message Message
     */
    public void showInfo(String message, int duration, StatusMessage.Callback callback) {
        show(TYPE_INFO, message, duration, callback);
    }

    public void showInfo(String message) {
        showInfo(message, -1, null);
    }

    public void showInfo(String message, int duration) {
        showInfo(message, duration, null);
    }

    public void showInfo(String message, StatusMessage.Callback callback) {
        showInfo(message, -1, callback);
    }

    /**
     * Show warning message
     * @param message Message
     */
    public void showWarning(String message, int duration, StatusMessage.Callback callback) {
        show(TYPE_WARNING, message, duration, callback);
    }

    public void showWarning(String message) {
        showWarning(message, -1, null);
    }

    public void showWarning(String message, int duration) {
        showWarning(message, duration, null);
    }

    public void showWarning(String message, StatusMessage.Callback callback) {
        showWarning(message, -1, callback);
    }

    /**
     * Show error message
     * @param message Message
     */
    public void showError(String message, int duration, StatusMessage.Callback callback) {
        show(TYPE_ERROR, message, duration, callback);
    }

    public void showError(String message) {
        showError(message, -1, null);
    }

    public void showError(String message, int duration) {
        showError(message, duration, null);
    }

    public void showError(String message, StatusMessage.Callback callback) {
        showError(message, -1, callback);
    }

    /**
     * Close the view
     */
    public void close() {
        // Leaves any pending auto-close in place; when that timer fires it finds the banner
        // already closed and does nothing.
        if (this.mIsOpen) {
            mView.setVisibility(View.GONE);
            this.mIsOpen = false;
        }
    }

    /**
     * Implemented by callers to react to a tap on the banner; it takes no arguments, so the
     * implementation must capture any context it needs.
     */
    public interface Callback {
        void callback();
    }
}
