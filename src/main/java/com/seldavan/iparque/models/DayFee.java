package com.seldavan.iparque.models;

import java.util.concurrent.TimeUnit;

/**
 * Constant fee lasting one day. The price is 0 until setPrice is called.
 */
public class DayFee extends Fee implements IConstantFee {
    private long mPrice;

    public DayFee() {
        mType = 2;
        mPrice = 0;
    }

    DayFee(String name) {
        super(name);

        mType = 2;
        mPrice = 0;
    }

    @Override
    public long getPrice() {
        return mPrice;
    }

    @Override
    public long getDefaultDuration() {
        // 1 day is 86,400,000 ms.
        return TimeUnit.DAYS.toMillis(1);
    }

    @Override
    public void setPrice(long price) {
        mPrice = price;
    }
}
