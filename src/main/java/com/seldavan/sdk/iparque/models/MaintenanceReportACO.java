/*
 * Records one maintenance execution: a uuid, a user code, an execution time and a list of
 * operation ids. Gson SerializedName annotations fix the JSON keys to the field names. The class
 * meets MachineACO by returning its uuid. Each setter returns this, so calls chain, e.g.
 * report.setUserCode("A").setUuid("B") sets both and yields the same report.
 */
package com.seldavan.sdk.iparque.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class MaintenanceReportACO implements MachineACO {
    /**
     * Fields have package access, so code in the same package can read or write them without the
     * getters and setters.
     */
    @SerializedName("uuid")
    String uuid;

    @SerializedName("userCode")
    String userCode;

    @SerializedName("executionDateTime")
    Date executionDateTime;

    @SerializedName("operationsId")
    ArrayList<Integer> operationsId;

    /* Getters */
    public String getUserCode() {
        return this.userCode;
    }

    public Date getExecutionDateTime() {
        return this.executionDateTime;
    }

    public ArrayList<Integer> getOperationsId() {
        return this.operationsId;
    }

    /* Methods */
    public MaintenanceReportACO(String uuid, String userCode, Date executionDateTime, ArrayList<Integer> operationsId) {
        this.uuid = uuid;
        this.userCode = userCode;
        this.executionDateTime = executionDateTime;
        this.operationsId = operationsId;
    }

    /**
     * Replaces the uuid that getUuid reports for MachineACO callers.
     */
    public MaintenanceReportACO setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public MaintenanceReportACO setUserCode(String userCode) {
        this.userCode = userCode;
        return this;
    }

    public MaintenanceReportACO setExecutionDateTime(Date executionDateTime) {
        this.executionDateTime = executionDateTime;
        return this;
    }

    public MaintenanceReportACO setOperationsId(ArrayList<Integer> operationsId) {
        this.operationsId = operationsId;
        return this;
    }

    @Override
    public String getUuid() {
        return this.uuid;
    }

}
