/*
 * Yearly holiday identified only by month and day, converted from StreetHolidayACO through
 * fromACO. Equality uses just those two fields, so a holiday matches a LocalDate on the same
 * calendar day of any year. The id, description and alias are ignored.
 */
package com.seldavan.iparque.models;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.parking.StreetHolidayACO;

import java.util.Calendar;

import org.joda.time.LocalDate;

public class StreetHoliday implements ACOAdapter<StreetHolidayACO> {
    private int id;
    private int month;
    private int day;
    private String description;
    private String explorationAlias;

    public StreetHoliday() {
    }

    public StreetHoliday(int id, LocalDate date, String description, String explorationAlias) {
        this(id, date.getMonthOfYear(), date.getDayOfMonth(), description, explorationAlias);
    }

    public StreetHoliday(int id, int month, int day, String description, String explorationAlias) {
        this.id = id;
        this.month = month;
        this.day = day;
        this.description = description;
        this.explorationAlias = explorationAlias;
    }

    /**
     * Leaves the id at 0 and the texts null, which is enough for equals, since it compares only
     * month and day.
     */
    public StreetHoliday(int month, int day) {
        this.month = month;
        this.day = day;
    }

    @Override
    public StreetHoliday fromACO(StreetHolidayACO holidayACO) {
        return new StreetHoliday(holidayACO.getHolidayId(), holidayACO.getMonth(), holidayACO.getDay(), holidayACO.getDescription(), holidayACO.getExplorationAlias());
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getExplorationAlias() {
        return explorationAlias;
    }

    public void setExplorationAlias(String explorationAlias) {
        this.explorationAlias = explorationAlias;
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing against a LocalDate ignores the year: December 25 of any year matches month
        // 12, day 25.
        if (obj instanceof LocalDate) {
            LocalDate date = (LocalDate) obj;

            return date.getMonthOfYear() == month && date.getDayOfMonth() == day;
        }

        if(obj instanceof StreetHoliday){
            StreetHoliday holiday = (StreetHoliday) obj;

            return holiday.month == month && holiday.day == day;
        }

        // Any other type falls back to identity equality.
        return super.equals(obj);
    }

    @Override
    public String toString() {
        // Renders the date in the current year, so the month and day must form a valid date in
        // that year or the LocalDate constructor rejects them.
        return new LocalDate(Calendar.getInstance().get(Calendar.YEAR), month, day).toString();
    }

    @Override
    public StreetHolidayACO toACO() {
        return null;
    }
}
