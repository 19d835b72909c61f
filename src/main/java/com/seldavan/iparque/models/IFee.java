package com.seldavan.iparque.models;

import org.joda.time.DateTime;

/**
 * A parking fee as a parking sees it.
 */
public interface IFee {

    /**
     * The fee type id: 1 time, 2 day, 3 week, 4 month.
     */
    int getType();

    /**
     * Milliseconds a parking lasts when the driver picks no duration; 0 when one must be picked.
     */
    long getDefaultDuration();

    /**
     * The default duration of a parking that starts at date.
     */
    long getDefaultDuration(DateTime date);

    /**
     * True when the driver must pick the parking's duration.
     */
    boolean needsDuration();
}
