/*
 * Collects a licence plate in one text field, keeping it upper case as it is typed, and hands it
 * to a listener once the confirm button is pressed. The host must call
 * setLicencePlateDefinedListener before the fragment is attached, because onAttach throws when no
 * listener is set and onDetach clears it again. When the host is a VoucherClientParkingActivity,
 * onStart puts a confirm button on its bottom bar and onStop hides it. The soft keyboard is shown
 * and hidden in the same two callbacks.
 */
package com.seldavan.iparque.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.seldavan.iparque.R;
import com.seldavan.iparque.VoucherClientParkingActivity;

public class LicencePlateFragment extends Fragment {
    /**
     * Last toast shown, kept so that a new message can cancel it first.
     */
    private Toast mToast;
    private View mRootView;
    private EditText mLicencePlateEditText;
    private VoucherClientParkingActivity mActivity;

    /**
     * Set from outside and cleared in onDetach; onConfirmButtonPressed does nothing while it is
     * null.
     */
    private OnLicencePlateDefinedListener mListener;

    public interface OnLicencePlateDefinedListener {
        void onLicencePlateDefined(String licencePlate);
    }

    public LicencePlateFragment() {
    }

    public static LicencePlateFragment newInstance() {
        return new LicencePlateFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_licence_plate, container, false);

        mLicencePlateEditText = mRootView.findViewById(R.id.et_licence_plate);
        mLicencePlateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setText below fires this callback again, and the comparison ends that loop:
                // typing "ab12" sets "AB12", and the second pass finds the text already equal and
                // leaves it alone.
                String input = editable.toString().toUpperCase();
                if (!input.equals(mLicencePlateEditText.getText().toString())) {
                    mLicencePlateEditText.setText(input);
                    // Replacing the text moves the cursor, so it is put back at the end of the
                    // upper-cased input.
                    mLicencePlateEditText.setSelection(input.length());
                }
            }
        });

        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        FragmentActivity act = getActivity();
        if (act instanceof VoucherClientParkingActivity) {
            mActivity = (VoucherClientParkingActivity) act;
            // Pressing the activity's bottom button runs the same length check as
            // onConfirmButtonPressed.
            mActivity.setupBottomFixedButton(R.string.confirm, v -> onConfirmButtonPressed());
            mActivity.showBottomFixedButton();
        }

        /* Show keyboard */
        mLicencePlateEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard for the field that was focused just above.
        imm.toggleSoftInputFromWindow(mRootView.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onStop() {
        super.onStop();

        mActivity.hideBottomFixedButton();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
    }

    public void onConfirmButtonPressed() {
        if (mListener == null) {
            return;
        }

        int minSize = 4;
        // Plates shorter than four characters are refused. For example, "AB1" shows a toast and
        // the listener is not called, while "AB12" is passed on.
        if (mLicencePlateEditText.getText().toString().length() < minSize) {
            if (mToast != null) {
                // Cancelling the earlier toast keeps repeated taps from queuing several messages.
                mToast.cancel();
            }
            mToast = Toast.makeText(getContext(), R.string.invalid_licence_plate, Toast.LENGTH_LONG);
            mToast.show();

        } else {
            /* Ensure upper case */
            mListener.onLicencePlateDefined(mLicencePlateEditText.getText().toString().toUpperCase());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener has to be set before attach, so the fragment cannot be added without one.
        if (mListener == null) {
            throw new RuntimeException(context.toString() + " must set LicencePlateDefinedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void setLicencePlateDefinedListener(OnLicencePlateDefinedListener listener) {
        mListener = listener;
    }
}
