/*
 * Holds one machine log entry, typed as MachineACO and filled in a single constructor call. Only
 * uuid has a getter here, and the date, level and message are kept but not exposed.
 */
package com.seldavan.sdk.iparque.models.log;

import com.seldavan.sdk.iparque.models.MachineACO;

import java.util.Date;

/**
 * A log line of a machine.
 */
public class MachineLogACO implements MachineACO {
    protected String uuid;
    protected Date date;
    /**
     * The level is stored as the int passed in, and this class gives no meaning to its values.
     */
    protected int level;
    protected String message;

    public MachineLogACO(String uuid, Date date, int level, String message) {
        this.uuid = uuid;
        this.date = date;
        this.level = level;
        this.message = message;
    }

    /* Getters */
    public String getUuid() {
        return this.uuid;
    }
}
