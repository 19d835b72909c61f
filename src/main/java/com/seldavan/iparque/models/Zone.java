/*
 * A parking zone inside an optional City that answers questions about duration limits, holidays
 * and time zones. It defers to the city when there is one; without a city it falls back to the
 * device clock and default time zone and logs an error. The minimum and maximum durations use the
 * zone's own value first, then the city's, and throw NoParkingDurationLimitException when neither
 * exists. A schedule and fee can still be stored and read here, but each access logs an error that
 * points to Street. Streets are loaded through EntityDataSource with the application's entity id
 * and this zone's id.
 */
package com.seldavan.iparque.models;

import android.util.Log;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.datasources.EntityDataSource;
import com.seldavan.iparque.exceptions.NoParkingDurationLimitException;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.providers.TrustTimeProvider;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

import rx.Observable;

public class Zone implements ParkingZone, StreetLoader {
    private static final String TAG = Zone.class.getSimpleName();
    private int mId;
    private String mName;
    private City mCity;

    /**
     * Null means the zone sets no limit of its own and the getters defer to the city.
     */
    private Integer mMinDuration, mMaxDuration;
    private Schedule mSchedule;
    private FeePeriod mFeePeriod;

    public Zone(int id, String name, City city) {
        mId = id;
        mName = name;
        mCity = city;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public City getCity() {
        return mCity;
    }

    @Override
    public void setMinDuration(Integer minDuration) {
        mMinDuration = minDuration;
    }

    @Override
    public void setMaxDuration(Integer maxDuration) {
        mMaxDuration = maxDuration;
    }

    @Override
    public void setSchedule(Schedule schedule) {
        Log.e(TAG, "The schedule should be obtained from the Street and not from the Zone. Please use Street.setSchedule() and Street.getSchedule() instead.");
        mSchedule = schedule;
    }

    /**
     *
     * @deprecated
     */
    @Override
    @Deprecated
    public void setFeePeriod(FeePeriod feePeriod) {
        Log.e(TAG, "The fee should be obtained from the Street and not from the Zone. Please use Street.setFeePeriod() and Street.getFee() instead.");
        mFeePeriod = feePeriod;
    }

    /**
     * Returns minimum parking duration for this zone
     * @return minimum parking duration
     */
    @Override
    public Integer getMinDuration() throws NoParkingDurationLimitException {
        // Try to return minimum parking duration for this zone
        if (mMinDuration != null) {
            // For example, a zone minimum of 15 wins over any city value, while a null zone
            // minimum with a city set returns the city's value as it is.
            return mMinDuration;
        }
        // Try to derive minimum parking duration from city
        else if (mCity != null) {
            return mCity.getMinDuration();
        }
        // Raise exception that there was no duration limit
        else {
            throw new NoParkingDurationLimitException();
        }
    }

    /**
     * Returns maximum parking duration for this zone
     * @return maximum parking duration
     */
    @Override
    public Integer getMaxDuration() throws NoParkingDurationLimitException {
        // Try to return maximum parking duration for this zone
        if (mMaxDuration != null) {
            return mMaxDuration;
        }
        // Try to derive maximum parking duration from city
        else if (mCity != null) {
            return mCity.getMaxDuration();
        }
        // Raise exception that there was no duration limit
        else {
            throw new NoParkingDurationLimitException();
        }
    }

    public String toString(){
        return mName;
    }

    @Override
    public Observable<List<ScheduleHoliday>> getHolidays(int year) {
        if (hasCity()) {
            // Without a city this returns null rather than an empty Observable, so callers must
            // check for null.
            return mCity.getHolidays(year);
        } else {
            return null;
        }
    }

    @Override
    @Deprecated
    public Observable<Schedule> getSchedule() {
        Log.e(TAG, "Zone.getSchedule() was discontinued. Use Street.getSchedule() instead.");
        if (mSchedule != null) {
            // The stored schedule is emitted once; when it was never set, null is returned.
            return Observable.just(mSchedule);
        }
        else {
            return null;
        }
    }

    public boolean hasCity(){
        return mCity != null;
    }

    public void setCity(City city){
        mCity = city;
    }

    @Override
    @Deprecated
    public Observable<FeePeriod> getFee() {
        Log.e(TAG, "Zone.getFee() was discontinued. Use Street.getFee() instead.");
        if (mFeePeriod != null) {
            return Observable.just(mFeePeriod);
        }
        else {
            return null;
        }
    }

    @Override
    public Observable<Street> loadStreets(int fee_id, TrustTimeProvider trustTimeProvider) {
        // The entity id comes from the BaseApplication singleton, so that instance must exist
        // before streets are loaded.
        return EntityDataSource.loadStreetsByZone(
                BaseApplication.getInstance().getEntityId(),
                mId,
                fee_id,
                trustTimeProvider
        );
    }

    @Override
    public Observable<InfiniteList<Street>> loadAllStreets(TrustTimeProvider trustTimeProvider) {
        return EntityDataSource.loadAllStreetsByZone(
                BaseApplication.getInstance().getEntityId(),
                mId,
                trustTimeProvider
        );
    }

    @Override
    public DateTime now() {
        // With a city, its clock is used; without one, the device's current time in the default
        // zone.
        if(hasCity())
            return mCity.now();
        else {
            Log.e("ParkZoneTime", "ParkingZoneCurrentTimeNotFoundException");
            return DateTime.now();
        }
    }

    @Override
    public DateTime parseDateToZone(Date dateToParse) {
        if(hasCity()){
            return mCity.parseDateToZone(dateToParse);
        }else {
            Log.e("ParkZoneTime","ParkingZoneZoneDateTimeNotFoundException");
            // Without a city, the date's fields are read as local time in the default zone.
            return LocalDateTime.fromDateFields(dateToParse).toDateTime();
        }
    }

    @Override
    public int getTimeZoneHourOffset() {
        if(hasCity()) {
            return mCity.getTimeZoneHourOffset();
        }else{
            Log.e("ParkZoneTime", "ParkingZoneTimeZoneNotFoundException");
            // Without a city, only the default zone's daylight-saving offset is returned,
            // truncated to whole hours; for example, a DST_OFFSET of 3,600,000 ms gives 1, and
            // outside daylight saving it gives 0.
            return Calendar.getInstance(DateTime.now().getZone().toTimeZone()).get(Calendar.DST_OFFSET)/1000/60/60;
        }
    }

    @Override
    public DateTimeZone getTimeZone() {
        if(hasCity()){
            return mCity.getTimeZone();
        }else{
            return DateTime.now().getZone();
        }
    }

    @Override
    public long diffInMillis(DateTime reference) {
        if(hasCity()){
            return mCity.diffInMillis(reference);
        }else{
            // The result is positive when the reference lies in the past; for example, a reference
            // 30 seconds old gives 30,000.
            return now().getMillis() - reference.getMillis();
        }
    }

    @Override
    public boolean hasExcessiveOffset(DateTime reference) {
        if(hasCity()){
            return mCity.hasExcessiveOffset(reference);
        }else{
            // The threshold is one minute either way, so a difference of 61,000 ms is excessive
            // while exactly 60,000 ms is not.
            return Math.abs(diffInMillis(reference)) > TimeUnit.MINUTES.toMillis(1);
        }
    }
}
