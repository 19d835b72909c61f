/*
 * Read-only sync status for one group: its id and name, plus a current checksum and time alongside
 * a reported checksum and time. Gson fills all of them from the keys given in the annotations.
 */
package com.seldavan.sdk.iparque.responses;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ConfigurationSyncStatus {

    @SerializedName("groupId")
    private int groupId;

    @SerializedName("name")
    private String name;

    @SerializedName("currentChecksum")
    private String currentChecksum;

    /**
     * Gson parses these from JSON using the date format its instance is set up with, and a value
     * in another format fails deserialization.
     */
    @SerializedName("currentDatetime")
    private Date currentDatetime;

    @SerializedName("reportedChecksum")
    private String reportedChecksum;

    @SerializedName("reportedDatetime")
    private Date reportedDatetime;


    public int getGroupId(){
        return groupId;
    }

    public String getName(){
        return name;
    }

    public String getCurrentChecksum(){
        return currentChecksum;
    }

    public Date getCurrentDatetime(){
        return currentDatetime;
    }

    public String getReportedChecksum(){
        return reportedChecksum;
    }

    public Date getReportedDatetime(){
        return reportedDatetime;
    }

}
