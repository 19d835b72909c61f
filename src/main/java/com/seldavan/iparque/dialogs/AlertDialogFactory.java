/*
 * Builds preset alert dialog builders for three kinds of message. Each is a
 * BaseAlertDialog.Builder with a title, a message and an OK button. Because that button has a null
 * listener, the standard AlertDialog behaviour simply closes the dialog when it is tapped. Callers
 * receive the builder, not the dialog, so they can still adjust it before showing it.
 */
package com.seldavan.iparque.dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.seldavan.iparque.R;

public class AlertDialogFactory {

    public static AlertDialog.Builder newInstance(TYPE type, Context context) {
        switch (type) {
            // default shares this branch, so any TYPE constant without its own case shows the
            // generic error.
            case UNEXPECTED_ERROR:
            default:
                return new BaseAlertDialog.Builder(context)
                        .setTitle(R.string.ups)
                        .setMessage(R.string.an_error_occur_try_later)
                        .setPositiveButton(R.string.ok, null);

            case NO_BALANCE:
                return new BaseAlertDialog.Builder(context)
                        .setTitle(R.string.balance)
                        .setMessage(R.string.no_enough_balance)
                        .setPositiveButton(R.string.ok, null);

            case UNABLE_TO_CONNECT_SERVER:
                return new BaseAlertDialog.Builder(context)
                        .setTitle(R.string.connection)
                        .setMessage(R.string.unable_to_connect_to_server)
                        .setPositiveButton(R.string.ok, null);
        }
    }

    /**
     * Selects which preset newInstance returns.
     */
    public enum TYPE {
        NO_BALANCE,
        UNEXPECTED_ERROR,
        UNABLE_TO_CONNECT_SERVER
    }
}
