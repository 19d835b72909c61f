/*
 * Street-level parking zone. Duration limits, schedule and fee come from the street's own values
 * when they are set, and otherwise from its zone or from EntityDataSource. Time questions are
 * handed to the zone when there is one; otherwise they fall back to the device clock and default
 * time zone, and some of them log an error.
 */
package com.seldavan.iparque.models;

import android.util.Log;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.datasources.EntityDataSource;
import com.seldavan.iparque.exceptions.NoParkingDurationLimitException;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

import rx.Observable;

public class Street implements ParkingZone {

    private String mName;
    private int mId;
    private Zone mZone;
    private Schedule mSchedule;
    private Integer mMinDuration;
    private Integer mMaxDuration;
    private FeePeriod mFeePeriod;

    public Street(int id, String name, Zone zone){
        mId = id;
        mName = name;
        mZone = zone;
    }

    public int getId(){
        return mId;
    }

    public String getName(){
        return mName;
    }

    public Zone getZone() {
        return mZone;
    }

    /**
     * The street's own value wins, then the zone's; with neither, a
     * NoParkingDurationLimitException is thrown. getMaxDuration follows the same order.
     */
    @Override
    public Integer getMinDuration() throws NoParkingDurationLimitException {
        if(mMinDuration != null) return mMinDuration;
        if(mZone == null) throw  new NoParkingDurationLimitException();
        return mZone.getMinDuration();
    }

    @Override
    public Integer getMaxDuration() throws NoParkingDurationLimitException {
        if(mMaxDuration != null) return mMaxDuration;
        if(mZone == null) throw  new NoParkingDurationLimitException();
        return mZone.getMaxDuration();
    }

    public void setZone(Zone zone){
        mZone = zone;
    }

    @Override
    public void setMinDuration(Integer minDuration){
        mMinDuration = minDuration;
    }

    @Override
    public void setMaxDuration(Integer maxDuration){
        mMaxDuration = maxDuration;
    }

    @Override
    public void setSchedule(Schedule schedule) {
        mSchedule = schedule;
    }

    @Override
    public void setFeePeriod(FeePeriod feePeriod) {
        mFeePeriod = feePeriod;
    }

    @Override
    public Observable<List<ScheduleHoliday>> getHolidays(int zoneId){
        // Returns null, not an empty stream, when the street has no zone.
        if(mZone == null) return null;
        return mZone.getHolidays(zoneId);
    }

    @Override
    public Observable<Schedule> getSchedule() {
        if(mSchedule != null) return Observable.just(mSchedule);
        // Without a zone there are no holidays, and only the schedule is loaded.
        if(mZone == null) return EntityDataSource.loadStreetSchedule(BaseApplication.getInstance().getEntityId(), this.mId, this);
        // Combines the schedule and holiday streams and attaches the holidays to the schedule once
        // both have emitted; getHolidays receives the street's id.
        return Observable.zip(EntityDataSource.loadStreetSchedule(BaseApplication.getInstance().getEntityId(), this.mId, this), getHolidays(this.mId), (schedule, holidays) -> {
            schedule.setHolidays(holidays);
            return schedule;
        });
    }

    @Override
    public Observable<FeePeriod> getFee() {
        // A fee set earlier through setFeePeriod is returned without loading.
        if (mFeePeriod != null) return Observable.just(mFeePeriod);
        return EntityDataSource.loadStreetFees(BaseApplication.getInstance().getEntityId(), this.mId, this);
    }

    @Override
    public String toString() {
        return mName;
    }

    public boolean hasZone(){
        return mZone != null;
    }

    @Override
    public DateTime now(){
        if(hasZone()) return mZone.now();
        Log.e("ParkZoneTime", "ParkingZoneCurrentTimeNotFoundException");
        return DateTime.now();
    }

    @Override
    public DateTime parseDateToZone(Date date){
        if(hasZone()) return mZone.parseDateToZone(date);
        Log.e("ParkZoneTime", "ParkingZoneDateParseException");
        // Reads the date's fields as a local date-time in the device's default zone.
        return LocalDateTime.fromDateFields(date).toDateTime();
    }

    @Override
    public int getTimeZoneHourOffset(){
        if(hasZone()) return mZone.getTimeZoneHourOffset();
        Log.e("ParkZoneTime", "ParkingZoneTimeZoneNotFoundException");
        // The fallback returns only the daylight-saving part of the device zone's offset,
        // converted from milliseconds to whole hours: 3,600,000 gives 1, and the result is 0
        // outside daylight saving.
        return Calendar.getInstance(DateTime.now().getZone().toTimeZone()).get(Calendar.DST_OFFSET) / 1000 / 60 / 60;
    }

    @Override
    public DateTimeZone getTimeZone(){
        if(hasZone()) return mZone.getTimeZone();
        return DateTime.now().getZone();
    }

    @Override
    public long diffInMillis(DateTime time){
        if(hasZone()) return mZone.diffInMillis(time);
        // Positive when the given time lies before now().
        return now().getMillis() - time.getMillis();
    }

    @Override
    public boolean hasExcessiveOffset(DateTime validation){
        if(hasZone()) return mZone.hasExcessiveOffset(validation);
        // Excessive means more than one minute apart in either direction, so 90 seconds gives true
        // and exactly 60 seconds gives false.
        return Math.abs(diffInMillis(validation)) > TimeUnit.MINUTES.toMillis(1);
    }
}
