/*
 * Shows a client parking summary (street, zone, licence plate and duration) and reports
 * confirmation through a button owned by the hosting VoucherClientParkingActivity. newInstance
 * stores the street, plate and voucher in static fields that onCreateView reads, so the most
 * recent call supplies the data for every instance. onCreate wires the activity's bottom button to
 * onConfirmButtonPressed. onStart and onStop show and hide that button together with the fragment.
 */
package com.seldavan.iparque.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.seldavan.iparque.R;
import com.seldavan.iparque.VoucherClientParkingActivity;
import com.seldavan.iparque.models.Street;
import com.seldavan.iparque.models.VoucherModel;

public class ClientParkingConfirmationFragment extends Fragment {

    private static String TAG = "CPConfirmationFragment";

    private OnClientParkingConfirmedListener mListener;

    private VoucherClientParkingActivity mActivity;

    /**
     * Static fields shared by all instances; each newInstance call overwrites them.
     */
    private static Street mStreet;
    private static VoucherModel mVoucherModel;
    private static String mLicencePlate;

    public ClientParkingConfirmationFragment() { }

    public static ClientParkingConfirmationFragment newInstance(Street street,
                                                                String licencePlate,
                                                                VoucherModel voucher) {

        mStreet = street;
        mLicencePlate = licencePlate;
        mVoucherModel = voucher;

        return new ClientParkingConfirmationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();

        // mActivity is assigned and the bottom button configured only when the host is a
        // VoucherClientParkingActivity.
        if (activity instanceof VoucherClientParkingActivity) {

            mActivity = (VoucherClientParkingActivity) activity;

            mActivity.setupBottomFixedButton(R.string.confirm,
                    v -> ClientParkingConfirmationFragment.this.onConfirmButtonPressed());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_client_parking_confirmation,
                container, false);

        TextView streetTextView = view.findViewById(R.id.tv_street);
        TextView zoneTextView = view.findViewById(R.id.tv_zone_name);
        TextView licencePlateTextView = view.findViewById(R.id.tv_license_plate);
        TextView durationTextView = view.findViewById(R.id.tv_duration);

        streetTextView.setText(mStreet.getName());
        zoneTextView.setText(mStreet.getZone().getName());
        licencePlateTextView.setText(mLicencePlate);

        // The voucher value is read as minutes and truncated to an int, so 90.7 becomes 90 and is
        // shown as 01h30.
        durationTextView.setText(minutesFormat((int) mVoucherModel.getValue()));

        return view;
    }

    private String minutesFormat(int minutes) {

        // Hours and minutes are zero-padded to two digits: 45 gives 00h45 and 125 gives 02h05.
        // Hours of 100 or more keep all their digits, as in 100h00 for 6000.
        int hours = minutes / 60;
        int remMinutes = minutes % 60;

        StringBuilder builder = new StringBuilder();
        return builder
                .append((hours < 10 ? "0" : "") + hours)
                .append("h")
                .append((remMinutes < 10 ? "0" : "") + remMinutes)
                .toString();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The shared button is visible only while this fragment is started; onStop hides it again.
        mActivity.showBottomFixedButton();
    }

    @Override
    public void onStop() {
        super.onStop();
        mActivity.hideBottomFixedButton();
    }

    public void onConfirmButtonPressed() {
        // Pressing confirm does nothing while no listener is set.
        if (mListener != null)
            mListener.onClientParkingConfirmation();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // setOnClientParkingConfirmationListener should be called before attaching. onDetach clears
        // the listener; when none is set, a host that implements the listener is used instead.
        if (mListener == null && context instanceof OnClientParkingConfirmedListener)
            mListener = (OnClientParkingConfirmedListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void setOnClientParkingConfirmationListener(
            OnClientParkingConfirmedListener listener) {
        // A listener set here takes precedence over the host activity in onAttach.
        mListener = listener;
    }

    public interface OnClientParkingConfirmedListener {
        void onClientParkingConfirmation();
    }
}
