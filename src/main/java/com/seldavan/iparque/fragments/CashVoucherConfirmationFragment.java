/*
 * Shows a voucher's value, name, description and colour, with a confirmation message naming the
 * receiver, and reports a single confirmation to the host. newInstance stores the voucher and
 * receiver through setters rather than arguments. onSaveInstanceState and onCreate carry them,
 * together with the confirmed flag, across recreation so that onCreateView can read them. The
 * button notifies the host's OnVoucherAssignConfirmListener at most once, even after a restore,
 * because the flag is saved as well.
 */
package com.seldavan.iparque.fragments;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldavan.iparque.R;
import com.seldavan.iparque.models.VoucherModel;

import java.text.DecimalFormat;

public class CashVoucherConfirmationFragment extends Fragment {

    private static final String TAG = "VoucherConfirmationFrag";

    /**
     * Bundle keys that onSaveInstanceState writes and onCreate reads back.
     */
    private static final String VOUCHER_MODEL = "voucher-model";
    private static final String VOUCHER_DRIVER = "voucher-receiver";
    private static final String VOUCHER_ASSIGNMENT_CONFIRMED = "voucher-assignment-confirmed";

    TextView mValueTextView;
    TextView mTitleTextView;
    TextView mDescriptionTextView;
    TextView mConfirmationTextView;
    Button mConfirmationButton;

    /**
     * Receiver of the cash voucher
     */
    private String mDriverName;

    /**
     * Voucher to be confirmed
     */
    private VoucherModel mVoucherModel;

    private OnVoucherAssignConfirmListener mListener;

    /**
     * To avoid assigning a voucher more than once
     */
    boolean mConfirmed;

    public CashVoucherConfirmationFragment() { }

    /**
     *
     * @param voucherModel The voucher model to be shown which allows the
     *                     confirmation of its assignment
     * @param receiver The driver/vehicle being attached to the voucher
     * @return Fragment instance
     */
    public static CashVoucherConfirmationFragment newInstance(VoucherModel voucherModel, String receiver) {

        // The voucher and receiver live only in fields, so after recreation they come back solely
        // through the saved state.
        CashVoucherConfirmationFragment fragment = new CashVoucherConfirmationFragment();
        fragment.setVoucherModel(voucherModel);
        fragment.setReceiver(receiver);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh start the fields set by newInstance are kept. On a restore all three values
        // are read back, including a confirmation made before recreation.
        if (savedInstanceState == null)
            mConfirmed = false;
        else {

            mConfirmed = savedInstanceState.getBoolean(VOUCHER_ASSIGNMENT_CONFIRMED);
            mVoucherModel = (VoucherModel) savedInstanceState.getSerializable(VOUCHER_MODEL);
            mDriverName = savedInstanceState.getString(VOUCHER_DRIVER);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cash_voucher_confirmation,
                container, false);

        mValueTextView = view.findViewById(R.id.tv_value);
        // mVoucherModel must be set by this point, either by newInstance or by the restore in
        // onCreate.
        mValueTextView.setText(formatValue(mVoucherModel.getValue()));

        mTitleTextView = view.findViewById(R.id.tv_title);
        mTitleTextView.setText(mVoucherModel.getName());

        mDescriptionTextView = view.findViewById(R.id.tv_description);
        mDescriptionTextView.setText(mVoucherModel.getDescription());

        mConfirmationTextView = view.findViewById(R.id.tv_confirmation);
        mConfirmationTextView.setText(
                formatMessage(getString(R.string.confirm_voucher_message)));

        mConfirmationButton = view.findViewById(R.id.btn_confirmation);
        mConfirmationButton.setOnClickListener(v -> {

            // Repeated taps, or taps after a restored confirmation, do not notify the listener
            // again.
            if (!mConfirmed) {
                mConfirmed = true;
                mListener.onVoucherAssignmentConfirmation();
            }

        });

        int color = mVoucherModel.getColorValue();
        // Expects the inflated root's background to be a GradientDrawable. The voucher colour
        // fills it and also colours the button text.
        GradientDrawable bg = (GradientDrawable) view.getBackground();
        bg.setColor(color);
        mConfirmationButton.setTextColor(color);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        Log.d(TAG, "Saving instance state");
        outState.putSerializable(VOUCHER_MODEL, mVoucherModel);
        // The receiver is stored with putSerializable and read with getString; this works because
        // String is Serializable.
        outState.putSerializable(VOUCHER_DRIVER, mDriverName);
        outState.putBoolean(VOUCHER_ASSIGNMENT_CONFIRMED, mConfirmed);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement OnVoucherAssignConfirmListener, or attaching throws.
        if (context instanceof OnVoucherAssignConfirmListener)
            mListener = (OnVoucherAssignConfirmListener) context;
        else
            throw new RuntimeException(context.toString()
                    + " must implement OnResultShownListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void setVoucherModel(VoucherModel voucherModel) {
        this.mVoucherModel = voucherModel;
    }

    public void setReceiver(String receiver) {
        this.mDriverName = receiver;
    }

    private String formatValue(float value) {

        // Keeps up to two decimals, drops trailing zeros, then turns a dot into a comma: 5.5 gives
        // 5,5, 10.0 gives 10 and 2.456 gives 2,46.
        DecimalFormat df = new DecimalFormat("#.##");
        String string = df.format(value);
        return string.replace('.', ',');
    }

    private String formatMessage(String message) {
        // The message template receives the voucher name as its first argument and the receiver as
        // its second.
        return String.format(message, mVoucherModel.getName(), mDriverName);
    }

    /**
     * Provides an interface for the return of the confirmation
     */
    public interface OnVoucherAssignConfirmListener {

        void onVoucherAssignmentConfirmation();
    }
}
