/*
 * Shows Saripaar validation failures to the user. For each error, a text field gets the collated
 * message as its inline error and any other view falls back to a long toast. Subclasses supply the
 * success callback.
 */
package com.seldavan.iparque.components;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;

public abstract class BaseValidatorListener implements Validator.ValidationListener {
    protected Context mContext;

    public BaseValidatorListener(Context context) {
        this.mContext = context;
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error is shown on its own, so several failing non-text views produce several toasts
        // in a row.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this.mContext);

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else if (view instanceof MaterialEditText) {
                ((MaterialEditText) view).setError(message);
            } else {
                Toast.makeText(this.mContext, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
