/*
 * A constant-price fee with type code 4 whose default duration is one month in milliseconds. The
 * price starts at zero and is changed only through setPrice.
 */
package com.seldavan.iparque.models;

import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class MonthFee extends Fee implements IConstantFee {

    private long mPrice;
    public static long DEFAULT_DURATION = 1568930816L;

    public MonthFee() {
        super();
        mType = 4;
        mPrice = 0;
    }

    MonthFee(String name) {
        super(name);
        mType = 4;
        mPrice = 0;
    }

    @Override
    public long getPrice() {
        return mPrice;
    }

    @Override
    public long getDefaultDuration() {
        // Measures from the current date and time.
        return getDefaultDuration(DateTime.now());
    }

    @Override
    public long getDefaultDuration(DateTime date) {
        // Counts the days of the month after the given date, then converts them to milliseconds.
        // Example: from a January date in a non-leap year, plusMonths(1) lands in February, giving
        // 28 days, or 2,419,200,000 ms.
        return TimeUnit.DAYS.toMillis(date.plusMonths(1).dayOfMonth().getMaximumValue());
    }
    
    @Override
    public void setPrice(long price) {
        mPrice = price;
    }

}
