package com.seldavan.iparque.models;

import org.joda.time.DateTime;

/**
 * Base of the fee types (TimeFee, DayFee, WeekFee, MonthFee), each setting its type id in mType.
 * Lists show a fee by its name.
 */
public abstract class Fee implements IFee {

    protected int mType;
    private String mName;

    public Fee() {
    }

    Fee(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public int getType() {
        return mType;
    }

    /**
     * Only fees whose length depends on the start date (a month) override this.
     */
    @Override
    public long getDefaultDuration(DateTime date) {
        return getDefaultDuration();
    }

    /**
     * Constant fees last their own fixed period; TimeFee asks for a duration.
     */
    @Override
    public boolean needsDuration() {
        return false;
    }

    @Override
    public String toString() {
        return mName;
    }
}
