/*
 * A fee with a fixed price and a default duration of seven days, which is 604,800,000
 * milliseconds. The price starts at 0 until setPrice is called, and both constructors set mType to
 * 3.
 */
package com.seldavan.iparque.models;

import java.util.concurrent.TimeUnit;

public class WeekFee extends Fee implements IConstantFee {
    private long mPrice;

    public WeekFee() {
        mType = 3;
        mPrice = 0;
    }

    WeekFee(String name) {
        super(name);

        mType = 3;
        mPrice = 0;
    }

    @Override
    public long getPrice() {
        return mPrice;
    }

    @Override
    public long getDefaultDuration() {
        return TimeUnit.DAYS.toMillis(7);
    }

    @Override
    public void setPrice(long price) {
        mPrice = price;
    }
}
