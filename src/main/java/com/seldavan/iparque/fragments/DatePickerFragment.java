/*
 * Shows a date picker dialog that starts on the date given to newInstance, or on today when none
 * was given, and sends the chosen date to the listener also given to newInstance. Both values live
 * in static fields, so every instance shares them.
 */
package com.seldavan.iparque.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerFragment extends DialogFragment {
    private static DatePickerDialog.OnDateSetListener mListener;
    private static Date mInitialDate;

    public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener) {
        mListener = listener;
        return new DatePickerFragment();
    }

    public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener, Date initialDate) {
        mInitialDate = initialDate;
        return newInstance(listener);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance(Locale.getDefault());
        if (mInitialDate != null) {
            calendar.setTime(mInitialDate);
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, and DatePickerDialog expects the same, so January passes
        // as 0 with no adjustment.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(), mListener, year, month, day);
    }
}
