/*
 * Drives the map screen's bottom sheet, which holds a card for the selected street over a list of
 * streets, with all data coming from the StreetsMapController. The constructor binds views from
 * the controller's activity, wires list clicks and sheet callbacks, then schedules a one-time
 * measurement of the peek height once layout is done. update swaps the placeholder and the street
 * data, fills in the name and distance, and asks the controller for the schedule. The answer comes
 * back through setSchedule or todayIsHolidayFor, both of which ignore streets that are no longer
 * selected. Each change in card height schedules a new measurement, which keeps the map's bottom
 * margin matched to the sheet.
 */
package com.seldavan.iparque.components.map;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.MapActivity;
import com.seldavan.iparque.R;
import com.seldavan.iparque.adapters.MapStreetListAdapter;
import com.seldavan.iparque.models.DailySchedule;
import com.seldavan.iparque.models.MapStreetRepresentation;
import com.seldavan.iparque.services.firebase.AnalyticsEvents;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class MapStreetsBottomSheet {

    private static final String TAG = "MapStreetsBottomSheet";
    /**
     * Extra collapsed height in dp added above the card, except in park-with-location-only mode.
     */
    private static final int PEAK_HEIGHT_OFFSET_DP = 25;

    private MapActivity.StreetsMapController mMapController;
    private static BaseApplication mApp;

    private FrameLayout mBottomSheetFrameLayout;
    private ConstraintLayout mSelectedStreetConstraintLayout;
    private ConstraintLayout mSelectedStreetPlaceholder;
    private ConstraintLayout mSelectedStreetData;
    private ConstraintLayout mStreetsListFooter;
    private ConstraintLayout mStreetsListHeader;
    private TextView mSelectedStreetName;
    private TextView mSelectedStreetDistance;
    private TextView mSelectedStreetSchedule;
    private BottomSheetBehavior mBSBehavior;
    private BottomSheetListView mStreetsList;
    private MapStreetListAdapter mStreetsListAdapter;
    /**
     * Collapsed height in pixels, measured after layout; onSlide interpolates the map margin from
     * it.
     */
    private int mPeakHeight;
    /**
     * When true, the sheet is forced back to collapsed whenever it is dragged, and no peek offset
     * is added.
     */
    private boolean mOnlyParkWithLocation;
    private MapStreetsBottomSheetListener listener;
    /**
     * Result of the last accepted setSchedule call, read through isStreetPaid.
     */
    private boolean streetPaid;


    public interface MapStreetsBottomSheetListener {
        void onScheduleLoaded(boolean streetPaid);
    }

    public MapStreetsBottomSheet(MapActivity.StreetsMapController mapController, boolean onlyParkWithLocation, MapStreetsBottomSheetListener listener) {
        mMapController = mapController;
        this.listener = listener;
        mApp = BaseApplication.getInstance();
        mOnlyParkWithLocation = onlyParkWithLocation;
        initLayout();
        initLayoutReadyListener();
    }


    private void initLayout() {
        mBottomSheetFrameLayout = (FrameLayout) findViewById(R.id.bottom_sheet);
        mSelectedStreetConstraintLayout = (ConstraintLayout) findViewById(R.id.selected_street);
        mStreetsList = (BottomSheetListView) findViewById(R.id.lv_streets);
        mStreetsListAdapter = new MapStreetListAdapter(mMapController);
        // Header and footer are inflated against the list without attaching them, then added as
        // list decorations.
        mStreetsListFooter = (ConstraintLayout) mMapController.getActivity().getLayoutInflater().inflate(R.layout.map_streets_list_footer, mStreetsList, false);
        mStreetsListHeader = (ConstraintLayout) mMapController.getActivity().getLayoutInflater().inflate(R.layout.map_streets_list_header, mStreetsList, false);

        mStreetsList.addFooterView(mStreetsListFooter);
        mStreetsList.addHeaderView(mStreetsListHeader);
        mStreetsList.setAdapter(mStreetsListAdapter);

        mStreetsList.setOnItemClickListener((parent, clickedView, position, id) -> {

            // Dispatches on the clicked row's view id. A header click matches no case and does
            // nothing, while getItemAtPosition accounts for the header offset when mapping a row
            // to its street.
            switch (clickedView.getId()) {

                case R.id.map_street_item:

                    mApp.analytics().logEvent(AnalyticsEvents.MAP_BOTTOM_SHEET_LIST_SELECT_STREET, null);
                    MapStreetRepresentation selectedStreetOnList = (MapStreetRepresentation) parent.getItemAtPosition(position);
                    mMapController.selectStreet(selectedStreetOnList);
                    mMapController.centerOn(selectedStreetOnList);

                    break;

                case R.id.map_streets_list_footer:
                    mMapController.parkWithOldMethod();
                    break;
            }

        });

        mSelectedStreetName = (TextView) findViewById(R.id.tv_street);
        mSelectedStreetDistance = (TextView) findViewById(R.id.tv_distance);
        mSelectedStreetSchedule = (TextView) findViewById(R.id.tv_schedule);
        mSelectedStreetData = (ConstraintLayout) findViewById(R.id.selected_street_data);
        mSelectedStreetPlaceholder = (ConstraintLayout) findViewById(R.id.selected_street_placeholder);

        mBSBehavior = BottomSheetBehavior.from(mBottomSheetFrameLayout);
        mBSBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override public void onStateChanged(@NonNull View bottomSheet, int newState) {

                switch (newState) {

                    case BottomSheetBehavior.STATE_COLLAPSED:
                        mApp.analytics().logEvent(AnalyticsEvents.MAP_BOTTOM_SHEET_COLLAPSE, null);
                        break;

                    case BottomSheetBehavior.STATE_EXPANDED:
                        mApp.analytics().logEvent(AnalyticsEvents.MAP_BOTTOM_SHEET_EXPAND, null);
                        break;

                    case BottomSheetBehavior.STATE_DRAGGING:
                        // Snaps any drag back to collapsed, so the list can never be expanded in
                        // this mode.
                        if (mOnlyParkWithLocation)
                            mBSBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        break;

                }

            }

            @Override public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Example: with a 300 px peek and a 1000 px sheet, slideOffset 0.5 gives 300 + 700
                // × 0.5 = 650 px of map bottom margin.
                int bottomMargin = Math.round(mPeakHeight + (bottomSheet.getHeight() - mPeakHeight) * slideOffset);

                mMapController.setMapBottomMargin(bottomMargin);
            }
        };

        mBSBehavior.setBottomSheetCallback(bottomSheetCallback);
    }


    public boolean isStreetPaid() {
        return streetPaid;
    }

    /**
     * The listener removes itself after its first callback, so each call measures exactly once;
     * the method is called again whenever the card's height may change.
     */
    private void initLayoutReadyListener() {

        ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        calcPeakHeight();
                        mBottomSheetFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                };

        mBottomSheetFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }


    private void calcPeakHeight() {
        // Converts 25 dp to pixels, so at density 2 the offset is 50 px; the card's measured
        // height is added to it.
        int peakHeightOffset = mOnlyParkWithLocation ? 0 : Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PEAK_HEIGHT_OFFSET_DP, mMapController.getContext().getResources().getDisplayMetrics()));
        mPeakHeight = mSelectedStreetConstraintLayout.getHeight() + peakHeightOffset;
        mBSBehavior.setPeekHeight(mPeakHeight);

        // When expanded, the margin becomes the full sheet height; otherwise it is the peek
        // height.
        int totalMargin = mPeakHeight + ((mBSBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) ? (mBottomSheetFrameLayout.getHeight() - mPeakHeight) : 0);

        mMapController.setMapBottomMargin(totalMargin);
    }


    private View findViewById(int view) {
        return mMapController.getActivity().findViewById(view);
    }


    private void setSelectedStreetLocation(MapStreetRepresentation selectedStreet) {
        // Distance is measured from the car's location as given by the controller; when that is
        // null, the distance row is hidden.
        LatLng currentLocation = mMapController.getCarLocation();

        if (currentLocation == null) {
            if (mSelectedStreetDistance.getVisibility() != View.GONE) {
                mSelectedStreetDistance.setVisibility(View.GONE);
                // Hiding the distance row makes the card shorter, so the peek height must be
                // measured again.
                initLayoutReadyListener();
            }
        } else {
            mSelectedStreetDistance.setText(MapStreetListAdapter.styleDistance(selectedStreet.distanceTo(currentLocation)));
            if (mSelectedStreetDistance.getVisibility() != View.VISIBLE) {
                mSelectedStreetDistance.setVisibility(View.VISIBLE);
                initLayoutReadyListener();
            }
        }
    }


    /**
     * The list header shows only while no street is selected. Layout is re-measured only when the
     * card actually switches between placeholder and data.
     */
    public void update() {
        MapStreetRepresentation selectedStreet = mMapController.getSelectedStreet();

        if (selectedStreet == null) {
            if (mSelectedStreetPlaceholder.getVisibility() == View.GONE) {
                mSelectedStreetPlaceholder.setVisibility(View.VISIBLE);
                mSelectedStreetData.setVisibility(View.GONE);
                mStreetsList.addHeaderView(mStreetsListHeader);
                initLayoutReadyListener();
            }

        } else {

            if (mSelectedStreetData.getVisibility() == View.GONE) {
                mSelectedStreetPlaceholder.setVisibility(View.GONE);
                mSelectedStreetData.setVisibility(View.VISIBLE);
                mStreetsList.removeHeaderView(mStreetsListHeader);
                initLayoutReadyListener();
            }

            mSelectedStreetName.setText(selectedStreet.getName());
            // Clears the old text before requesting, which also clears any holiday mark, so that
            // setSchedule will accept the new result.
            mSelectedStreetSchedule.setText("");
            setSelectedStreetLocation(selectedStreet);
            mMapController.requestSchedule(selectedStreet);
        }

        mStreetsListAdapter.update();
    }


    public void setSchedule(MapStreetRepresentation street, DailySchedule schedule, boolean isToday) {

        // Accepts the result only for the street still selected, and only if the card is not
        // showing the holiday text, so a holiday mark wins over a schedule that arrives later.
        if (    mMapController.getSelectedStreet() != null &&
                mMapController.getSelectedStreet().equals(street) &&
                !mSelectedStreetSchedule.getText().equals(mMapController.getContext().getString(R.string.holiday)))
        {

            String processedSchedule = schedule.toString();
            // An empty schedule for a day other than today is shown in red as not paid; an empty
            // schedule for today still counts as paid.
            if (processedSchedule.equals("") && !isToday) {
                processedSchedule = mMapController.getContext().getString(R.string.street_not_paid);
                streetPaid = false;
                mSelectedStreetSchedule.setTextColor(ContextCompat.getColor(BaseApplication.getInstance().getBaseContext(), R.color.red));
            } else {
                streetPaid = true;
                mSelectedStreetSchedule.setTextColor(ContextCompat.getColor(BaseApplication.getInstance().getBaseContext(), R.color.gray));
            }

            // The listener is told the paid state before the schedule text is updated.
            listener.onScheduleLoaded(streetPaid);

            mSelectedStreetSchedule.setText(processedSchedule);
        }
    }


    /**
     * Marks the selected street as a holiday in red. Later setSchedule calls for it are then
     * skipped until update clears the text.
     */
    public void todayIsHolidayFor(MapStreetRepresentation street) {
        if (mMapController.getSelectedStreet() != null && mMapController.getSelectedStreet().equals(street)) {
            mSelectedStreetSchedule.setText(mMapController.getContext().getString(R.string.holiday));
            mSelectedStreetSchedule.setTextColor(ContextCompat.getColor(BaseApplication.getInstance().getBaseContext(), R.color.red));

        }
    }

}
