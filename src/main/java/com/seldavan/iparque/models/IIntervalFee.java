/*
 * Contract for a fee priced by FeeInterval bands with optional free intervals; minimum and maximum
 * durations may throw NoParkingDurationLimitException instead of returning a value.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.exceptions.NoParkingDurationLimitException;

import java.util.List;

public interface IIntervalFee {

    Integer getMinDuration() throws NoParkingDurationLimitException;

    Integer getMaxDuration() throws NoParkingDurationLimitException;

    List<FeeInterval> getIntervals();

    void addInterval(int intervalBegin, int intervalEnd, long price);

    void setIntervals(List<FeeInterval> intervals);

    void setFreeIntervals(List<FeeFreeInterval> freeIntervals);

}
