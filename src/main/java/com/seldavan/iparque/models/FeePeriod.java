/*
 * Holds the fees that apply between a start and an end date, and builds one from a
 * LoadParkingFeesResponse. fromResponse turns the response dates into Joda LocalDate values,
 * dropping the time of day. It turns each fee ACO into a Fee through FeeFactory.createFee, passing
 * the raw interval and free-interval lists along.
 */
package com.seldavan.iparque.models;

import com.seldavan.sdk.iparque.models.parking.FeeACO;
import com.seldavan.sdk.iparque.requests.ResponseAdapter;
import com.seldavan.sdk.iparque.responses.parking.LoadParkingFeesResponse;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class FeePeriod implements ResponseAdapter<LoadParkingFeesResponse> {

    /**
     * Stays null until addFee or setFees supplies a list.
     */
    private List<Fee> mFees;

    private LocalDate mMinDate;

    private LocalDate mMaxDate;

    public FeePeriod() {

    }

    public FeePeriod(LocalDate minDate, LocalDate maxDate) {
        mMinDate = minDate;
        mMaxDate = maxDate;
    }

    public void addFee(Fee fee) {
        // Creates the list on the first add.
        if (mFees == null) mFees = new ArrayList<>();
        mFees.add(fee);
    }

    public void setFees(List<Fee> fees) {
        mFees = fees;
    }

    public List<Fee> getFees() {
        return mFees;
    }

    @Override
    public FeePeriod fromResponse(LoadParkingFeesResponse response) {
        LocalDate minDate = LocalDate.fromDateFields(response.getStartingDate());
        LocalDate maxDate = LocalDate.fromDateFields(response.getEndingDate());

        FeePeriod feePeriod = new FeePeriod(
                minDate, maxDate);

        List<Fee> fees = new ArrayList<>();
        for (FeeACO feeACO : response.getFees())
            fees.add(FeeFactory.createFee(
                    feeACO.getId(),
                    feeACO.getName(),
                    feeACO.getIntervals(),
                    feeACO.getFreeIntervals()));

        // When the response holds no fees, mFees stays null rather than empty, so getFees on the
        // result returns null.
        if (!fees.isEmpty()) feePeriod.setFees(fees);

        return feePeriod;
    }

}
