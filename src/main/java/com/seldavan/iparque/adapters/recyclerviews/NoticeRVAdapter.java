/*
 * Binds notices into folding cells that each show a summary twice, on the closed face and on the
 * header of the unfolded face, plus a detail section. The colors come from `mVehicles`, which
 * `setVehicles` fills and which is keyed by upper-cased plate. Fold state per position lives in
 * `mExpandedState`: a click writes it, each bind reads it back, and a recycled holder is folded
 * first so that bind only has to unfold. Payable notices show a pay button that forwards to the
 * action listener. `setItems`, `addItems` and `reset` change the list and send the matching insert
 * or remove notifications.
 */
package com.seldavan.iparque.adapters.recyclerviews;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.R;
import com.seldavan.iparque.components.VehicleCircleView;
import com.seldavan.iparque.fragments.BaseNoticeFragment;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.Color;
import com.seldavan.iparque.models.Notice;
import com.seldavan.iparque.models.Vehicle;
import com.ramotion.foldingcell.FoldingCell;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeRVAdapter extends RecyclerView.Adapter<NoticeRVAdapter.ViewHolder> {

    /**
     * Backing list: `setItems` swaps the reference, `addItems` appends to it in place, and `reset`
     * clears it in place.
     */
    private InfiniteList<Notice> mNotices;
    /**
     * Keys are upper-cased plates, so "ab-12-cd" on a notice finds a vehicle stored as "AB-12-CD".
     */
    private Map<String, Vehicle> mVehicles;
    private final BaseNoticeFragment.OnNoticeActionListener mActionListener;
    private Context mContext;
    /**
     * Unfolded flag by adapter position, where a missing entry means folded; only `reset` clears
     * it.
     */
    private SparseBooleanArray mExpandedState;
    /**
     * Optional; when it is null, clicks still toggle cells but nobody is told an animation
     * started.
     */
    private BaseNoticeFragment.OnNoticeAnimationListener mAnimationListener;

    public NoticeRVAdapter(Context context, InfiniteList<Notice> notices, BaseNoticeFragment.OnNoticeActionListener actionListener) {
        mContext = context;
        mNotices = notices;
        mVehicles = new HashMap<>();
        mActionListener = actionListener;
        mExpandedState = new SparseBooleanArray();
    }

    public void setAnimationListener(BaseNoticeFragment.OnNoticeAnimationListener animationListener) {
        mAnimationListener = animationListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Reading with default false and then writing it back records every bound position
        // explicitly.
        boolean isUnfolded = mExpandedState.get(position, false);
        mExpandedState.put(position, isUnfolded);
        // Only the unfolded case acts here, because `onViewRecycled` has already folded any reused
        // holder, and `true` asks `FoldingCell` to skip the animation.
        if (isUnfolded) {
            holder.mCell.unfold(true);
        }
        holder.mNotice = mNotices.get(position);

        // The date alone feeds both summary faces, while date plus time feeds the detail row; both
        // use the default locale's formats.
        final String date = SimpleDateFormat.getDateInstance().format(holder.mNotice.getDate());
        final String dateTime = SimpleDateFormat.getDateTimeInstance().format(holder.mNotice.getDate());
        boolean foundVehicle = false;
        boolean isLight = false;
        int vehicleColor = 0;

        if (!mVehicles.isEmpty()) {
            // Upper-casing here matches the keys built in `setVehicles`.
            Vehicle v = mVehicles.get(holder.mNotice.getLicensePlate().toUpperCase());
            if (v != null && v.hasColor()) {
                foundVehicle = true;
                vehicleColor = v.getColor().toInt();
                // color id 5 is a light color, so labels use a dark text color
                if (v.getColor().getId() == Color.WHITE) {
                    isLight = true;
                }
            }
        }
        // Fallback when no vehicles are loaded, the plate has no match or the vehicle has no
        // color: a white background with dark labels.
        if (!foundVehicle) {
            vehicleColor = ContextCompat.getColor(mContext, R.color.white);
            isLight = true;
        }
        // Each summary field is written to both copies, the closed face here and the unfolded
        // header below, so folding or unfolding never shows stale data.
        holder.mVehicleIcon.setBackgroundColor(vehicleColor);
        holder.mBackground.setBackgroundColor(vehicleColor);
        holder.mType.setText(holder.mNotice.getInfraction());
        holder.mLicensePlate.setText(holder.mNotice.getLicensePlate());
        holder.mDate.setText(date);
        holder.mStreet.setText(holder.mNotice.getStreet());

        holder.mVehicleIcon2.setBackgroundColor(vehicleColor);
        holder.mBackground2.setBackgroundColor(vehicleColor);
        holder.mType2.setText(holder.mNotice.getInfraction());
        holder.mLicensePlate2.setText(holder.mNotice.getLicensePlate());
        holder.mDate2.setText(date);
        holder.mStreet2.setText(holder.mNotice.getStreet());

        // Light backgrounds get dark gray label text and any other color gets white text, keeping
        // the labels readable on `mLabelBackground`.
        if (isLight) {
            int grayDarkColor = ContextCompat.getColor(mContext, R.color.gray_dark);
            holder.mNumberLabel.setTextColor(grayDarkColor);
            holder.mLicensePlateLabel.setTextColor(grayDarkColor);
            holder.mDateLabel.setTextColor(grayDarkColor);
            holder.mTypeLabel.setTextColor(grayDarkColor);
            holder.mLawLabel.setTextColor(grayDarkColor);
            holder.mStreetLabel.setTextColor(grayDarkColor);
        } else {
            int whiteColor = ContextCompat.getColor(mContext, R.color.white);
            holder.mNumberLabel.setTextColor(whiteColor);
            holder.mLicensePlateLabel.setTextColor(whiteColor);
            holder.mDateLabel.setTextColor(whiteColor);
            holder.mTypeLabel.setTextColor(whiteColor);
            holder.mLawLabel.setTextColor(whiteColor);
            holder.mStreetLabel.setTextColor(whiteColor);
        }

        holder.mLabelBackground.setBackgroundColor(vehicleColor);
        holder.mNumberDetails.setText(holder.mNotice.getNumber());
        holder.mLicensePlateDetails.setText(holder.mNotice.getLicensePlate());
        holder.mDateDetails.setText(dateTime);
        holder.mTypeDetails.setText(holder.mNotice.getInfraction());
        holder.mLawDetails.setText(holder.mNotice.getInfringedStandards());
        holder.mStreetDetails.setText(holder.mNotice.getStreet());

        // The new state is stored as the inverse of the current one before toggling, so a later
        // bind of this position restores it; `position` is the value captured at bind time.
        holder.mView.setOnClickListener(v -> {
            mExpandedState.put(position, !holder.mCell.isUnfolded());
            if (mAnimationListener != null) {
                mAnimationListener.onAnimationStart();
            }
            holder.mCell.toggle(false);
        });

        if (holder.mNotice.isPayable()) {

            holder.mPayButtonWrapper.setVisibility(View.VISIBLE);
            holder.mPayButton.setOnClickListener(v -> {
                if (mActionListener != null) {
                    mActionListener.onPaymentRequest(holder.mNotice);
                }
            });
            // The pattern has no grouping and the euro sign is a literal suffix; 1234.5 formats as
            // "1234.50 €" (or with a comma in comma locales), and the replace yields "1234,50 €".
            DecimalFormat df = new DecimalFormat("####0.00 €");
            String amountString = df.format(holder.mNotice.getAmount()).replace('.', ',');
            holder.mPrice.setText(amountString);
            holder.mPrice2.setText(amountString);

            int redColor = ContextCompat.getColor(mContext,R.color.red);
            holder.mPrice.setTextColor(redColor);
            holder.mPrice2.setTextColor(redColor);
        } else {
            holder.mPayButtonWrapper.setVisibility(View.GONE);
            holder.mPrice.setText(holder.mNotice.getState());
            holder.mPrice2.setText(holder.mNotice.getState());

            int greenColor = ContextCompat.getColor(mContext,R.color.green);
            holder.mPrice.setTextColor(greenColor);
            holder.mPrice2.setTextColor(greenColor);
        }
    }

    /**
     * Folding instantly here guarantees every reused holder starts folded before
     * `onBindViewHolder` applies the stored state.
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        holder.mCell.fold(true);
    }

    @Override
    public int getItemCount() {
        return mNotices.size();
    }

    /**
     * Replaces the list and reports every item as inserted from position 0.
     */
    public void setItems(InfiniteList<Notice> newDataList) {
        mNotices = newDataList;
        notifyItemRangeInserted(0, mNotices.size());
    }

    /**
     * Appends a page and takes its complete flag. With 20 items and a page of 10, positions 20 to
     * 29 are reported as inserted, because the old count is read before `addAll`.
     */
    public void addItems(InfiniteList<Notice> newDataList) {
        int lastPosition = getItemCount();
        mNotices.addAll(newDataList);
        mNotices.setComplete(newDataList.isComplete());
        notifyItemRangeInserted(lastPosition, newDataList.size());
    }

    /**
     * Rebuilds the plate map, then rebinds everything only if there are notices whose colors may
     * change.
     */
    public void setVehicles(List<Vehicle> vehicleList) {
        mVehicles.clear();
        for (Vehicle v: vehicleList) {
            mVehicles.put(v.getLicensePlate().toUpperCase(), v);
        }
        if (!mNotices.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    /**
     * The count is captured before clearing so the remove notification covers the old range;
     * vehicles and fold states are dropped too.
     */
    public void reset() {
        int number = getItemCount();
        mNotices.clear();
        mVehicles.clear();
        mExpandedState.clear();
        notifyItemRangeRemoved(0, number);
    }

    public boolean isComplete() {
        // Null-checked because this may be asked before any list has been set.
        return mNotices != null && mNotices.isComplete();
    }

    /**
     * The two summary copies share view IDs, so the constructor looks each copy up inside its own
     * wrapper rather than from the root.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;

        VehicleCircleView mVehicleIcon;
        FrameLayout mBackground;
        TextView mType;
        TextView mPrice;
        TextView mLicensePlate;
        TextView mDate;
        TextView mStreet;
        VehicleCircleView mVehicleIcon2;
        FrameLayout mBackground2;
        TextView mType2;
        TextView mPrice2;
        TextView mLicensePlate2;
        TextView mDate2;
        TextView mStreet2;
        FoldingCell mCell;

        FrameLayout mLabelBackground;
        TextView mNumberDetails;
        TextView mLicensePlateDetails;
        TextView mDateDetails;
        TextView mTypeDetails;
        TextView mLawDetails;
        TextView mStreetDetails;
        TextView mNumberLabel;
        TextView mLicensePlateLabel;
        TextView mDateLabel;
        TextView mTypeLabel;
        TextView mLawLabel;
        TextView mStreetLabel;

        AppCompatButton mPayButton;
        ConstraintLayout mPayButtonWrapper;

        Notice mNotice;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            mCell = mView.findViewById(R.id.fc_notice);
            // Closed face: the summary shown while the cell is folded.
            ConstraintLayout clHome = mView.findViewById(R.id.cl_closed_wrapper);
            mVehicleIcon = clHome.findViewById(R.id.iv_vehicle_icon);
            mBackground = clHome.findViewById(R.id.fl_icon_background);
            mType = clHome.findViewById(R.id.tv_type);
            mPrice = clHome.findViewById(R.id.tv_price);
            mLicensePlate = clHome.findViewById(R.id.tv_license_plate);
            mDate = clHome.findViewById(R.id.tv_date);
            mStreet = clHome.findViewById(R.id.tv_street);

            // Header of the unfolded face, holding the same IDs as the closed wrapper.
            ConstraintLayout clCovered = mView.findViewById(R.id.cl_header_wrapper);
            mVehicleIcon2 = clCovered.findViewById(R.id.iv_vehicle_icon);
            mBackground2 = clCovered.findViewById(R.id.fl_icon_background);
            mType2 = clCovered.findViewById(R.id.tv_type);
            mPrice2 = clCovered.findViewById(R.id.tv_price);
            mLicensePlate2 = clCovered.findViewById(R.id.tv_license_plate);
            mDate2 = clCovered.findViewById(R.id.tv_date);
            mStreet2 = clCovered.findViewById(R.id.tv_street);

            mLabelBackground = mView.findViewById(R.id.fl_labels_background);
            mNumberDetails = mView.findViewById(R.id.tv_number_value);
            mLicensePlateDetails = mView.findViewById(R.id.tv_license_plate_details_value);
            mDateDetails = mView.findViewById(R.id.tv_date_details_value);
            mTypeDetails = mView.findViewById(R.id.tv_type_details_value);
            mLawDetails = mView.findViewById(R.id.tv_law_details_value);
            mStreetDetails = mView.findViewById(R.id.tv_street_details_value);

            mPayButton = mView.findViewById(R.id.btn_pay);
            mPayButtonWrapper = mView.findViewById(R.id.cl_btn_pay_wrapper);

            mNumberLabel = mView.findViewById(R.id.tv_number_1);
            mLicensePlateLabel = mView.findViewById(R.id.tv_license_plate_details);
            mDateLabel = mView.findViewById(R.id.tv_date_details);
            mTypeLabel = mView.findViewById(R.id.tv_type_details);
            mLawLabel = mView.findViewById(R.id.tv_law_details);
            mStreetLabel = mView.findViewById(R.id.tv_street_details);

        }
    }
}
