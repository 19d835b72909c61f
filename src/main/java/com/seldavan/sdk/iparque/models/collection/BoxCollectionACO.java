/*
 * Holds one collection from a machine box, built in a single constructor call and typed as
 * MachineACO. Of its five fields only uuid has a getter here. The box id, user code, date and
 * amount are stored but not exposed by this class.
 */
package com.seldavan.sdk.iparque.models.collection;

import com.seldavan.sdk.iparque.models.MachineACO;

import java.util.Date;

/**
 * A collection of the money in a machine's box.
 */
public class BoxCollectionACO implements MachineACO {
    protected String uuid;
    protected String boxId;
    protected String userCode;
    protected Date date;
    /**
     * The amount is a whole int as given, with no unit or currency stored beside it.
     */
    protected int amount;

    public BoxCollectionACO(String uuid, String boxId, String userCode, Date date, int amount) {
        this.uuid = uuid;
        this.boxId = boxId;
        this.userCode = userCode;
        this.date = date;
        this.amount = amount;
    }

    /* Getters */
    public String getUuid() {
        return this.uuid;
    }
}
