/*
 * Holds a city's identity, duration limits and clock, loads its zones, streets and holidays
 * through EntityDataSource, and tells the current time in the city. now() picks a clock in order:
 * the time provider when one is set, else a server time stored by setCurrentTime and advanced by
 * elapsed local time, else the device clock. The provider path also derives mCityTimezone, which
 * parseDateToZone and getTimeZone then read, so those depend on now() having run with a provider.
 * hasExcessiveOffset compares an outside time against now().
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
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Observable;

/**
 * Geographical area to be managed by a System Entity.
 */
public class City implements ParkingZone, ZoneLoader, StreetLoader {
    private String mId;
    private String mName;
    private Integer mMinDuration;
    private Integer mMaxDuration;
    private Schedule mSchedule;
    private FeePeriod mFeePeriod;
    /**
     * Server time given to setCurrentTime; paired with mLocalCurrentTimeMillis, the device clock
     * reading at that moment.
     */
    private DateTime mCurrentTime;
    private TrustTimeProvider mTimeProvider;
    /**
     * Assigned only in getCurrentTime's provider branch; null before then.
     */
    private DateTimeZone mCityTimezone;
    private int mTimeZoneHourOffset;

    private long mLocalCurrentTimeMillis;

    public City(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setTimeZoneHourOffset(int timeZoneHourOffset) {
        mTimeZoneHourOffset = timeZoneHourOffset;
    }

    public void setTimeProvider(TrustTimeProvider timeProvider) {
        mTimeProvider = timeProvider;
    }

    /**
     * Gets a list with all public holidays for a given year.
     *
     * @param year the year.
     * @return an asynchronous observable that will handle the result.
     */
    @Override
    public Observable<List<ScheduleHoliday>> getHolidays(int year) {
        return EntityDataSource.loadStreetHolidays(BaseApplication.getInstance().getEntityId(), year);
    }

    /**
     * Not supported for a city.
     */
    @Override
    public Observable<Schedule> getSchedule() {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported for a city.
     */
    @Override
    public Observable<FeePeriod> getFee() {
        throw new UnsupportedOperationException();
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
        mSchedule = schedule;
    }

    @Override
    public void setFeePeriod(FeePeriod mFeePeriod) {
        this.mFeePeriod = mFeePeriod;
    }

    @Override
    public Integer getMinDuration() throws NoParkingDurationLimitException {
        // An unset limit raises NoParkingDurationLimitException instead of returning null, so
        // callers must handle the no-limit case explicitly.
        if (mMinDuration == null)
            throw new NoParkingDurationLimitException();

        return mMinDuration;
    }

    @Override
    public Integer getMaxDuration() throws NoParkingDurationLimitException {
        if (mMaxDuration == null)
            throw new NoParkingDurationLimitException();

        return mMaxDuration;
    }

    @Override
    public String toString() {
        return mName;
    }

    /**
     * Loads a page of zones from a city.
     *
     * @param page        the page to load.
     * @param timeChecker the provider to check time validity against.
     * @return an observable that will give results asynchronously.
     */
    @Override
    public Observable<Zone> loadZones(int page, TrustTimeProvider timeChecker) {
        // All loaders pass the application's entity id along with this city's id; page numbering
        // is left to EntityDataSource.
        return EntityDataSource.loadZonesByCity(BaseApplication.getInstance().getEntityId(), mId, page, timeChecker);
    }

    /**
     * Loads all zones from a city.
     *
     * @param timeChecker the provider to check time validity against.
     * @return an observable that will give results asynchronously.
     */
    @Override
    public Observable<InfiniteList<Zone>> loadAllZones(TrustTimeProvider timeChecker) {
        return EntityDataSource.loadAllZonesByCity(BaseApplication.getInstance().getEntityId(), mId, timeChecker);
    }

    private DateTime getCurrentTime() {
        if(mTimeProvider == null && mCurrentTime != null){
            Log.e("ParkZoneTime", "ParkingZoneCurrentTimeNotFoundException server");
            // Extrapolates the stored server time: if it was set 5000 ms ago by the device clock,
            // the result is that time plus 5000 ms.
            return mCurrentTime.plusMillis((int) (System.currentTimeMillis() - mLocalCurrentTimeMillis));
        }
        if (mTimeProvider == null) {
            Log.e("ParkZoneTime", "ParkingZoneCurrentTimeNotFoundException local");
            // With neither source available the device clock in its default zone is used.
            return DateTime.now();
        }

        // The DST offset comes from a Calendar in the provider's zone, taken at the device's
        // current instant, and is added to the fixed hour offset: with an hour offset of 0 and
        // 3600000 ms of DST the zone is +01:00.
        int dstOffset = Calendar.getInstance(mTimeProvider.getGlobalCurrentTime().getZone().toTimeZone())
                .get(Calendar.DST_OFFSET);
        mCityTimezone = DateTimeZone.forOffsetMillis(dstOffset + (int) TimeUnit.HOURS.toMillis(mTimeZoneHourOffset));
        // Only the zone changes, so the provider's instant and getMillis stay the same.
        return mTimeProvider.getGlobalCurrentTime().withZone(mCityTimezone);
    }

    @Override
    public DateTime now() {
        return getCurrentTime();
    }

    @Override
    public DateTime parseDateToZone(Date date) {
        // Keeps the date's local field values and reinterprets them in the city zone, so the
        // instant can shift: 10:00 local becomes 10:00 at the city's offset.
        return LocalDateTime.fromDateFields(date).toDateTime().withZoneRetainFields(mCityTimezone);
    }

    @Override
    public int getTimeZoneHourOffset() {
        return mTimeZoneHourOffset;
    }

    @Override
    public DateTimeZone getTimeZone() {
        return mCityTimezone;
    }

    @Override
    public long diffInMillis(DateTime outsideDateTime) {
        // Positive when the outside time lies behind the city clock.
        return now().getMillis() - outsideDateTime.getMillis();
    }

    @Override
    public boolean hasExcessiveOffset(DateTime outsideDateTime) {
        // True when the two times differ by more than 60000 ms either way, or when they print
        // different UTC offsets, such as +0100 against +0000, even if the instants match.
        return Math.abs(diffInMillis(outsideDateTime)) > TimeUnit.MINUTES.toMillis(1) || hasDifferentTimezone(outsideDateTime);
    }

    private boolean hasDifferentTimezone(DateTime outsideDateTime) {
        // Pattern "Z" prints only the offset, such as +0100, so the two strings compare offsets
        // alone.
        DateTimeFormatter parser = DateTimeFormat.forPattern("Z");
        String timezone = parser.print(now());
        String outsideTimezone = parser.print(outsideDateTime);
        return !timezone.equals(outsideTimezone);
    }

    @Override
    public Observable<Street> loadStreets(int page, TrustTimeProvider timeChecker) {
        return EntityDataSource.loadStreetsByCity(BaseApplication.getInstance().getEntityId(), mId, page, timeChecker);
    }

    @Override
    public Observable<InfiniteList<Street>> loadAllStreets(TrustTimeProvider timeChecker) {
        return EntityDataSource.loadAllStreetsByCity(BaseApplication.getInstance().getEntityId(), mId, timeChecker);
    }

    public void setCurrentTime(DateTime currentDateTime) {
        // The device clock is read alongside the stored time so getCurrentTime can add the elapsed
        // time later.
        mLocalCurrentTimeMillis = System.currentTimeMillis();
        mCurrentTime = currentDateTime;
    }

}
