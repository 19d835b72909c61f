/*
 * Displays the general details of one parking session: street, amount, duration, interval, payment
 * method, vehicle, benefit and a colored state label. newInstance flattens a Parking into a Bundle
 * of primitives and resolves its status into one of the state codes by a fixed priority. onCreate
 * copies the Bundle into fields, and onCreateView binds them to views, coloring the state circle
 * and formatting the duration. onCreateView also reads the benefit straight from the arguments, so
 * instances must be created through newInstance.
 */
package com.seldavan.iparque.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.R;
import com.seldavan.iparque.components.CurrencyTextView;
import com.seldavan.iparque.components.VehicleCircleView;
import com.seldavan.iparque.helpers.MapHelper;
import com.seldavan.iparque.models.Parking;
import com.seldavan.iparque.models.Time;
import com.seldavan.iparque.services.firebase.AnalyticsEvents;

import org.joda.time.DateTime;

public class ParkingGeneralFragment extends BaseFragment {

    /**
     * Bundle keys shared by newInstance and onCreate; each key must be identical on both sides.
     */
    private static final String ARG_STREET_NAME = "streetName";
    private static final String ARG_AMOUNT = "parkingAmount";
    private static final String ARG_DURATION = "parkingDuration";
    private static final String ARG_STATE = "parkingState";
    private static final String ARG_INTERVAL_DATE = "intervalDate";
    private static final String ARG_PAYMENT_METHOD = "parkingPaymentMethod";
    private static final String ARG_LICENSE_PLATE = "licensePlate";
    private static final String ARG_VEHICLE_MODEL = "vehicleModel";
    private static final String ARG_VEHICLE_COLOR = "vehicleColor";
    private static final String ARG_PARKING_BENEFIT = "parkingBenefit";
    private static final String ARG_HAS_PARKING_LOCATION = "hasParkingLocation";
    private static final String ARG_PARKING_LONGITUDE = "parkingLongitude";
    private static final String ARG_PARKING_LATITUDE = "parkingLatitude";
    private TextView mStreetNameTextView;
    private CurrencyTextView mParkingAmountCurrencyView;
    private TextView mParkingDurationTextView;
    private TextView mIntervalTextView;
    private TextView mStateTextView;
    private TextView mPaymentMethodTextView;
    private ImageView mStateCircle;

    private String mStreetName;
    private long mParkingAmount;
    private long mParkingDuration;
    private int mState;
    private String mIntervalDate;
    private int mPaymentMethod;

    /**
     * Either a color int or -1, which stands for no color and selects the default vehicle color
     * resource.
     */
    private int mVehicleColor;
    private String mLicensePlate;
    private String mVehicleModel;
    private VehicleCircleView mVehicleIcon;
    private TextView mLicensePlateTextView;
    private TextView mVehicleModelTextView;
    private ImageButton mNavigateToVehicle;
    /**
     * Controls the directions button. When no location was stored, the coordinates read back as
     * the Bundle default, 0.0.
     */
    private boolean mHasCarLocation;
    private double mCarLat;
    private double mCarLng;

    /**
     * State codes chosen in newInstance and mapped to a circle color and a label in onCreateView
     * and getStateString.
     */
    private static final int ACTIVE = 1;
    private static final int ENDED = 2;
    private static final int STOPPED = 3;
    private static final int CANCELED = 4;
    private static final int SCHEDULED = 5;
    private static final int WAITING_FOR_START = 6;

    public ParkingGeneralFragment() {
    }

    /**
     * Requires a location with a street and a payment type on the parking. The vehicle, its model
     * and color, the vehicle location and the benefit may be missing. The parkingDayDate argument
     * is not read.
     */
    public static ParkingGeneralFragment newInstance(DateTime parkingDayDate, Parking parking) {
        ParkingGeneralFragment fragment = new ParkingGeneralFragment();
        Bundle args = new Bundle();
        int state;

        args.putString(ARG_STREET_NAME, parking.getLocation().getStreet().getName());
        args.putLong(ARG_AMOUNT, parking.getPrice());
        args.putLong(ARG_DURATION, parking.getDuration());
        if (parking.getVehicle() != null) {
            args.putString(ARG_LICENSE_PLATE, parking.getVehicle().getLicensePlate());

            if (parking.getVehicle().getModel() != null) {
                // The model key is only stored when a model exists, so mVehicleModel stays null
                // and the model view is hidden otherwise.
                args.putString(ARG_VEHICLE_MODEL, parking.getVehicle().getModel().toString(true));
            }

            if (parking.getVehicle().getColor() != null) {
                args.putInt(ARG_VEHICLE_COLOR, parking.getVehicle().getColor().toInt());
            } else {
                // -1 marks a vehicle without a color. When there is no vehicle at all, the key is
                // absent and onCreate reads the Bundle default, 0.
                args.putInt(ARG_VEHICLE_COLOR, -1);
            }
        }

        // The flag and the coordinates are stored separately, and only the flag decides whether
        // the directions button is shown.
        args.putBoolean(ARG_HAS_PARKING_LOCATION, parking.hasVehicleLocation());
        if (parking.getVehicleLocation() != null) {
            args.putDouble(ARG_PARKING_LATITUDE, parking.getVehicleLocation().getLatitude());
            args.putDouble(ARG_PARKING_LONGITUDE, parking.getVehicleLocation().getLongitude());
        }

        // The checks are ordered by priority, so the first matching status wins. For example, a
        // parking reporting both canceled and active becomes CANCELED. One matching none of the
        // four checks becomes ENDED.
        if (parking.isCanceled()) {
            state = CANCELED;
        } else if (parking.isActive()) {
            state = ACTIVE;
        } else if (parking.isScheduled()) {
            state = SCHEDULED;
        } else if (parking.isWaitingForStart()) {
            state = WAITING_FOR_START;
        } else {
            state = ENDED;
        }
        args.putInt(ARG_STATE, state);
        // An empty string stands for no benefit, and onCreateView hides the benefit view when it
        // sees it.
        args.putString(ARG_PARKING_BENEFIT, parking.getBenefit() != null ? parking.getBenefit().getParkingBenefit().getName() : "");
        args.putString(ARG_INTERVAL_DATE, parking.getParkingIntervalFormatted());

        // A string resource id is stored rather than text, and onCreateView resolves it through
        // getResources.
        args.putInt(ARG_PAYMENT_METHOD, parking.getPaymentType().getNameResourceId());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their Java defaults: null strings, 0 amounts and
        // codes, and a false location flag.
        if (getArguments() != null) {
            mStreetName = getArguments().getString(ARG_STREET_NAME);
            mParkingAmount = getArguments().getLong(ARG_AMOUNT);
            mParkingDuration = getArguments().getLong(ARG_DURATION);
            mIntervalDate = getArguments().getString(ARG_INTERVAL_DATE);
            mState = getArguments().getInt(ARG_STATE);
            mPaymentMethod = getArguments().getInt(ARG_PAYMENT_METHOD);
            mLicensePlate = getArguments().getString(ARG_LICENSE_PLATE);
            mVehicleModel = getArguments().getString(ARG_VEHICLE_MODEL);
            mVehicleColor = getArguments().getInt(ARG_VEHICLE_COLOR);
            mCarLat = getArguments().getDouble(ARG_PARKING_LATITUDE);
            mCarLng = getArguments().getDouble(ARG_PARKING_LONGITUDE);
            mHasCarLocation = getArguments().getBoolean(ARG_HAS_PARKING_LOCATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_parking_general, container, false);

        mStreetNameTextView = rootView.findViewById(R.id.tv_street);
        mLicensePlateTextView = rootView.findViewById(R.id.tv_license_plate);
        mParkingAmountCurrencyView = rootView.findViewById(R.id.ctv_amount);
        mParkingDurationTextView = rootView.findViewById(R.id.tv_duration);
        mIntervalTextView = rootView.findViewById(R.id.tv_interval);
        mStateTextView = rootView.findViewById(R.id.tv_state);
        mVehicleIcon = rootView.findViewById(R.id.vehicle_icon);
        mVehicleModelTextView = rootView.findViewById(R.id.tv_vehicle_brand_model);
        mStateCircle = rootView.findViewById(R.id.iv_state_circle);
        mPaymentMethodTextView = rootView.findViewById(R.id.tv_payment_method);

        mStreetNameTextView.setText(mStreetName);
        mLicensePlateTextView.setText(mLicensePlate);
        mParkingAmountCurrencyView.setText(mParkingAmount);
        mParkingDurationTextView.setText(pretty(rootView, mParkingDuration));
        mIntervalTextView.setText(mIntervalDate);
        mPaymentMethodTextView.setText(getResources().getText(mPaymentMethod));
        TextView benefit = rootView.findViewById(R.id.tv_benefit);
        // Fetches the benefit directly from the arguments and calls equals on it, so the key must
        // be present, as newInstance always puts it.
        if (!getArguments().getString(ARG_PARKING_BENEFIT).equals("")) {
            benefit.setText(getArguments().getString(ARG_PARKING_BENEFIT));
            benefit.setVisibility(View.VISIBLE);
        } else {
            benefit.setVisibility(View.GONE);
        }

        // A stored color of 0, the value read when there is no vehicle, is not -1, so it is
        // applied as is.
        if (mVehicleColor != -1) {
            mVehicleIcon.setBackgroundColor(mVehicleColor);
        } else {
            mVehicleIcon.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.vehicle_default_color));
        }

        mNavigateToVehicle = rootView.findViewById(R.id.ib_directions);
        // Each tap logs the analytics event first, then opens navigation to the stored
        // coordinates.
        mNavigateToVehicle.setOnClickListener(v -> {
            BaseApplication.getInstance().analytics().logEvent(AnalyticsEvents.CLICKED_DIRECTIONS_TO_VEHICLE_LOCATION, null);
            MapHelper.navigateToLocation(getContext(), mCarLat, mCarLng);
        });

        // Only ever switched to visible here, so without a location the button keeps whatever
        // visibility the layout gives it.
        if (mHasCarLocation) {
            mNavigateToVehicle.setVisibility(View.VISIBLE);
        }

        if (mVehicleModel != null) {
            mVehicleModelTextView.setVisibility(View.VISIBLE);
            mVehicleModelTextView.setText(mVehicleModel);
        } else {
            mVehicleModelTextView.setVisibility(View.GONE);
        }

        // Active is green; ended, stopped and canceled are red; scheduled is yellow; waiting is
        // the primary color. Any other code leaves the circle without a filter.
        switch (mState) {
            case ACTIVE:
                mStateCircle.setColorFilter(ContextCompat.getColor(rootView.getContext(), R.color.green), PorterDuff.Mode.SRC_IN);
                break;
            case ENDED:
            case STOPPED:
            case CANCELED:
                mStateCircle.setColorFilter(ContextCompat.getColor(rootView.getContext(), R.color.red), PorterDuff.Mode.SRC_IN);
                break;
            case SCHEDULED:
                mStateCircle.setColorFilter(ContextCompat.getColor(rootView.getContext(), R.color.yellow), PorterDuff.Mode.SRC_IN);
                break;
            case WAITING_FOR_START:
                mStateCircle.setColorFilter(ContextCompat.getColor(rootView.getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                break;
        }

        String state = getStateString(mState);
        mStateTextView.setText(state);

        return rootView;
    }

    /**
     * The default branch covers ENDED and any unknown code. ACTIVE uses the plural resource with
     * quantity 1 to get its singular form.
     */
    private String getStateString(int state) {
        String string;

        switch (state) {
            case ACTIVE:
                string = getResources().getQuantityString(R.plurals.active, 1);
                break;
            case STOPPED:
                string = getResources().getString(R.string.stopped);
                break;
            case CANCELED:
                string = getResources().getString(R.string.canceled);
                break;
            case SCHEDULED:
                string = getResources().getString(R.string.scheduled);
                break;
            case WAITING_FOR_START:
                string = getResources().getString(R.string.waiting_for_start);
                break;
            default:
                string = getResources().getString(R.string.ended);
                break;
        }

        return string;
    }

    /**
     * Builds the text from the hours, minutes and seconds that Time derives, joining the parts
     * with the localized "and" string. For 2h 15m 0s the result is the hour phrase, then "and",
     * then the minute phrase, and the seconds are dropped. For 0h 0m 40s only the seconds phrase
     * appears.
     */
    public String pretty(View rootView, long milliseconds){
        String ret = new String();
        Time time = Time.fromMilliseconds(milliseconds);
        int hours = time.getHours();
        int minutes = time.getMinutes();
        int seconds = time.getSeconds();

        if (hours > 0){
            ret += rootView.getResources().getQuantityString(R.plurals.hour, hours, hours);
        }
        // Minutes also show when the seconds are zero, so a duration of exactly 2 hours reads as
        // the hour phrase plus "and 0 minutes", and a zero duration still yields the 0-minute
        // phrase instead of an empty string.
        if (minutes > 0 || seconds == 0) {
            String minutesString = mParkingDurationTextView.getResources().getQuantityString(R.plurals.minute, minutes, minutes);
            ret += (hours > 0 ? (" " + rootView.getResources().getString(R.string.and) + " " + minutesString) : minutesString);
        }
        if (seconds > 0) {
            String secondsString = rootView.getResources().getQuantityString(R.plurals.second, seconds, seconds);
            // The "and" joiner appears only when an earlier part was written. For 1h 0m 30s, the
            // minute part is skipped and the seconds follow the hours.
            ret += (hours > 0 || minutes > 0 ? (" " + rootView.getResources().getString(R.string.and) + " " + secondsString) : secondsString);
        }
        // The trim drops outer whitespace. The joiners are built with their own spaces, so none
        // are needed between parts.
        return ret.trim();
    }
}
