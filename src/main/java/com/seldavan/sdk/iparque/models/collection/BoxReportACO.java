/*
 * Holds one machine box report, typed as MachineACO and built in a single constructor call. Only
 * uuid is exposed through a getter. The box id, date and amount are stored but have no accessor in
 * this class.
 */
package com.seldavan.sdk.iparque.models.collection;

import com.seldavan.sdk.iparque.models.MachineACO;

import java.util.Date;

/**
 * A report of what a machine's box holds.
 */
public class BoxReportACO implements MachineACO {
    protected String uuid;
    protected String boxId;
    protected Date date;
    /**
     * The amount is an int taken as given, with no unit attached.
     */
    protected int amount;

    public BoxReportACO(String uuid, String boxId, Date date, int amount) {
        this.uuid = uuid;
        this.boxId = boxId;
        this.date = date;
        this.amount = amount;
    }

    /* Getters */
    public String getUuid() {
        return this.uuid;
    }
}
