/*
 * Holds an id and a readMore string mapped by Gson, with no accessors.
 */
package com.seldavan.sdk.iparque.responses;

import com.google.gson.annotations.SerializedName;

public class ConfigurationSyncResponse {

    @SerializedName("id")
    private int id;

    @SerializedName("readMore")
    private String readMore;
}
