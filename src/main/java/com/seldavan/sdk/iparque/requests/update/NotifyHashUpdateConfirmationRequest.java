/*
 * Holds one installation timestamp string that Gson writes and reads under the JSON key
 * installed_at, with a getter and a setter.
 */
package com.seldavan.sdk.iparque.requests.update;

import com.google.gson.annotations.SerializedName;

public class NotifyHashUpdateConfirmationRequest {

    /**
     * The annotation fixes the JSON key, so renaming the field leaves the wire format unchanged.
     */
    @SerializedName("installed_at")
    String installed_at;

    public NotifyHashUpdateConfirmationRequest(String installedAt) {
        this.installed_at = installedAt;
    }

    public String getInstalledAt() {
        return installed_at;
    }

    public void setInstalledAt(String installedAt) {
        this.installed_at = installedAt;
    }
}
