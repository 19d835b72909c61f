/*
 * Start and end of a schedule period kept as raw Strings; nothing here parses or checks them.
 */
package com.seldavan.sdk.iparque.models.parking;

import com.seldavan.sdk.iparque.models.IACO;

public class ScheduleTimePeriodACO implements IACO
{
    private String start;
    private String end;

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
