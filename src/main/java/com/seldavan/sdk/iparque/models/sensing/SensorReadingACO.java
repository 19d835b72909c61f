/*
 * Holds one sensor reading, typed as MachineACO, built from a uuid, sensor id, value and date.
 * Only uuid has a getter in this class.
 */
package com.seldavan.sdk.iparque.models.sensing;

import com.seldavan.sdk.iparque.models.MachineACO;

import java.util.Date;

/**
 * A reading of a machine's sensor.
 */
public class SensorReadingACO implements MachineACO {
    protected String uuid;
    protected int sensorId;
    /**
     * The reading is stored as a double exactly as given, with no unit kept alongside it.
     */
    protected double value;
    protected Date date;

    public SensorReadingACO(String uuid, int sensorId, double value, Date date) {
        this.uuid = uuid;
        this.sensorId = sensorId;
        this.value = value;
        this.date = date;
    }

    /* Getters */
    public String getUuid() {
        return this.uuid;
    }
}
