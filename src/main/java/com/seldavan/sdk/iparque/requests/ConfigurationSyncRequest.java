/*
 * Bundles a group id, a checksum and a sync time. Gson's @SerializedName fixes each field's
 * serialized key to the same text as the field name. Chained setters fill the fields.
 */
package com.seldavan.sdk.iparque.requests;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ConfigurationSyncRequest {

    @SerializedName("groupId")
    private int groupId;

    @SerializedName("checksum")
    private String checksum;

    @SerializedName("syncTime")
    private Date syncTime;

    public ConfigurationSyncRequest setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }

    public ConfigurationSyncRequest setChecksum(String checksum) {
        this.checksum = checksum;
        return this;
    }

    public ConfigurationSyncRequest setSyncTime(Date syncTime) {
        this.syncTime = syncTime;
        return this;
    }
}
