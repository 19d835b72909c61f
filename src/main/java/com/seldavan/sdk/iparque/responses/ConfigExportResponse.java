/*
 * Read-only holder for a config string and a unique id, which Gson fills from the JSON keys config
 * and unique_id.
 */
package com.seldavan.sdk.iparque.responses;

import com.google.gson.annotations.SerializedName;

public class ConfigExportResponse {

    @SerializedName("unique_id")
    private String unique_id;

    @SerializedName("config")
    private String config;

    public String getConfig(){
        return config;
    }

    public String getUniqueId(){
        return unique_id;
    }

}
