/*
 * Builds Fee objects from fee type ids and server ACOs, and lays out one day's fee periods as rows
 * for a timeline. The createFee overloads chain: the type id picks the Fee class, intervals are
 * then attached or reduced to a single price, and free intervals are added last.
 * createTimelineItems first collects the day's ranges through getFeesForDay, then packs them into
 * rows of non-overlapping ranges and converts each period's fee types through
 * getConvertedFeeTypeACOToFee.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.views.timeline.TimelineItem;
import com.seldavan.sdk.iparque.models.parking.FeeFreeIntervalACO;
import com.seldavan.sdk.iparque.models.parking.FeeIntervalACO;
import com.seldavan.sdk.iparque.models.parking.ScheduleTimePeriodACO;
import com.seldavan.sdk.iparque.models.parking.ScheduleWeekDayACO;
import com.seldavan.sdk.iparque.models.v2.FeeACO;
import com.seldavan.sdk.iparque.models.v2.FeeTypeACO;
import com.seldavan.sdk.iparque.models.v2.FeeTypeIntervalACO;
import com.google.common.collect.Range;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTime;

public class FeeFactory {

    /**
     * Ids 1 to 4 map to time, day, week and month fees; any other id, such as 0 or 7, falls back
     * to a TimeFee.
     */
    public static Fee createFee(int feeType,
                                String name) {
        switch (feeType) {
            case 1:
                return new TimeFee(name);
            case 2:
                return new DayFee(name);
            case 3:
                return new WeekFee(name);
            case 4:
                return new MonthFee(name);
            default:
                return new TimeFee(name);
        }
    }

    public static Fee createFee(int feeType,
                                String name,
                                List<FeeIntervalACO> intervals) {
        final InfiniteList<FeeInterval> feeIntervals = ACOAdapterFactory
                .newInstance(FeeInterval.class,intervals);
        Fee newFee = FeeFactory.createFee(feeType,name);
        // Interval fees get the whole converted list; constant fees take only the first interval's
        // maximum price and keep their default price when the list is null or empty.
        if(newFee instanceof IIntervalFee) {
            ((IIntervalFee)newFee).setIntervals(feeIntervals);
        } else if(newFee instanceof IConstantFee) {
            if(feeIntervals != null && !feeIntervals.isEmpty()) {
                ((IConstantFee)newFee).setPrice(feeIntervals.get(0).getMaxPrice());
            }
        }
        return newFee;
    }

    public static Fee createFee(int feeType,
                                String name,
                                List<FeeIntervalACO> intervals,
                                List<FeeFreeIntervalACO> freeIntervals) {
        Fee fee = createFee(feeType,name,intervals);
        final InfiniteList<FeeFreeInterval> feeFreeIntervals = ACOAdapterFactory
                .newInstance(FeeFreeInterval.class,freeIntervals);
        // Free intervals apply only to interval fees; for constant fees they are converted and
        // then dropped.
        if(fee instanceof IIntervalFee) {
            ((IIntervalFee)fee).setFreeIntervals(feeFreeIntervals);
        }
        return fee;
    }

    private static TreeMap<Range<Time>,FeeACO> getFeesForDay(List<com.seldavan.sdk.iparque.models.v2.FeeIntervalACO> feeIntervals,
                                                             DateTime date) {
        DateTime.Property dayOfWeek = date.dayOfWeek();
        // The comparator never returns 0, so no entry replaces another even for equal ranges, and
        // a range unequal to every earlier key always compares greater and lands last; iteration
        // therefore follows the order in which the loops add ranges.
        TreeMap<Range<Time>,FeeACO> result = new TreeMap<>((range1,range2) -> (range1.equals(range2))?-1:1);
        for(com.seldavan.sdk.iparque.models.v2.FeeIntervalACO feeInterval : feeIntervals) {
            // An interval counts only when both dates are set and the date lies strictly between
            // them, since an open range excludes its ends; Range.open throws
            // IllegalArgumentException if the starting date is not before the ending date.
            if(feeInterval.getStartingDate() != null && feeInterval.getEndingDate() != null &&
                    Range.open(feeInterval.getStartingDate(),
                            feeInterval.getEndingDate()).contains(date.toDate())) {
                if(feeInterval.getTimetable() != null && !feeInterval.getTimetable().isEmpty()) {
                    for (ScheduleWeekDayACO weekDay : feeInterval.getTimetable()) {
                        // Joda numbers days from Monday 1 to Sunday 7, so weekday values in the
                        // timetable must use that numbering to match.
                        if(dayOfWeek.get() == weekDay.getWeekDay()) {
                            for (ScheduleTimePeriodACO periodACO : weekDay.getPeriods()) {
                                final Time startTime = Time.fromString(periodACO.getStart());
                                final Time endTime = Time.fromString(periodACO.getEnd());
                                // A null start or end from Time.fromString also skips the period.
                                if(startTime != null && endTime != null &&
                                        startTime.compareTo(endTime) < 0) {
                                    // Guava rejects an open range whose start is not before its
                                    // end, so such a period is skipped.
                                    final Range<Time> range = Range.open(startTime,endTime);
                                    result.put(range,feeInterval.getFee());
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Only type ids 1 to 4 are converted. Other ids are dropped rather than defaulted. Amounts are
     * scaled by 100 and rounded, so 1.5 becomes 150 and 2.35 becomes 235.
     */
    private static ArrayList<Fee> getConvertedFeeTypeACOToFee(ArrayList<FeeTypeACO> feeTypes) {
        ArrayList<Fee> fees = new ArrayList<>();
        for(FeeTypeACO type : feeTypes) {
            switch (type.getId()) {
                case 1: {
                    // A time fee keeps its per-interval amounts, while day, week and month fees
                    // use the type's single amount as their price.
                    TimeFee timeFee = new TimeFee(type.getName());
                    ArrayList<FeeInterval> intervals = new ArrayList<>();
                    for (FeeTypeIntervalACO interval : type.getIntervals()) {
                        intervals.add(new FeeInterval(interval.getFrom(), interval.getTo(),
                                Math.round(interval.getAmount() * 100)));
                    }
                    timeFee.setIntervals(intervals);
                    fees.add(timeFee);
                } break;
                case 2: {
                    DayFee dayFee = new DayFee(type.getName());
                    dayFee.setPrice(Math.round(type.getAmount()*100));
                    fees.add(dayFee);
                } break;
                case 3: {
                    WeekFee weekFee = new WeekFee(type.getName());
                    weekFee.setPrice(Math.round(type.getAmount()*100));
                    fees.add(weekFee);
                } break;
                case 4: {
                    MonthFee monthFee = new MonthFee(type.getName());
                    monthFee.setPrice(Math.round(type.getAmount()*100));
                    fees.add(monthFee);
                } break;
            }
        }
        return fees;
    }

    public static ArrayList<ArrayList<TimelineItem>> createTimelineItems(List<com.seldavan.sdk.iparque.models.v2.FeeIntervalACO> feeIntervals,
                                                    DateTime date) {
        TreeMap<Range<Time>,FeeACO> feesPerDay = getFeesForDay(feeIntervals,date);
        ArrayList<ArrayList<TimelineItem>> items = new ArrayList<>();
        ArrayList<Range<Time>> ranges = new ArrayList<>();
        for(Map.Entry<Range<Time>,FeeACO> entry : feesPerDay.entrySet()) {
            // Each range goes into the first row whose last range is not connected to it and
            // starts before it ends; otherwise a new row opens. For 08:00–10:00, 09:00–11:00 and
            // 12:00–13:00 in that order, the first opens row 0, the second overlaps it and opens
            // row 1, and the third fits in row 0.
            int insertionIndex = -1;
            // Find a row whose last range does not overlap the current one
            for(int i = 0; i < ranges.size();i++) {
                if(!ranges.get(i).isConnected(entry.getKey()) &&
                        ranges.get(i).lowerEndpoint().compareTo(entry.getKey().upperEndpoint()) < 0) {
                    insertionIndex = i;
                    break;
                }
            }
            if(insertionIndex == -1) {
                items.add(new ArrayList<>());
                ranges.add(entry.getKey());
                insertionIndex = items.size()-1;
            } else {
                // Only the row's most recent range is tracked, so later ranges are compared
                // against it alone.
                ranges.set(insertionIndex,entry.getKey());
            }
            Time starting = entry.getKey().lowerEndpoint();
            Time ending = entry.getKey().upperEndpoint();
            // Times become fractional hours, so 09:45 gives 9.75.
            float startingHour = starting.getHours() + (starting.getMinutes()/60.f);
            float endingHour = ending.getHours() + (ending.getMinutes()/60.f);
            // Fee types are converted once per range, even when several ranges share the same fee.
            items.get(insertionIndex).add(new TimelineItem(startingHour,
                    endingHour,
                    entry.getValue().getName(),getConvertedFeeTypeACOToFee(entry.getValue().getTypes())));
        }
        return items;
    }
}
