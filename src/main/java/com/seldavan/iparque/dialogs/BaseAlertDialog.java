/*
 * Alert dialog builder that acts as AlertDialog.Builder but also carries a type. create reads the
 * type when it runs, so setType must be called before create or show. For ERROR it adds a show
 * listener that recolours the title.
 */
package com.seldavan.iparque.dialogs;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.seldavan.iparque.R;

/**
 * The app's alert dialogs. An ERROR dialog shows its title in red.
 */
public class BaseAlertDialog {

    public enum Type {
        DEFAULT,
        ERROR
    }

    public static class Builder extends AlertDialog.Builder {

        /**
         * DEFAULT unless setType is called, so an untyped builder gives a plain dialog.
         */
        private Type mType = Type.DEFAULT;

        public Builder(Context context) {
            super(context);
        }

        public Builder setType(Type type) {
            mType = type;
            return this;
        }

        @Override
        public AlertDialog create() {
            AlertDialog dialog = super.create();

            if (mType == Type.ERROR) {
                // The title view exists only once the dialog is shown.
                dialog.setOnShowListener(d -> {
                    TextView title = dialog.findViewById(R.id.alertTitle);
                    // A title view that cannot be found leaves the colour unchanged instead of
                    // failing.
                    if (title != null)
                        title.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                });
            }

            return dialog;
        }
    }
}
