/*
 * Pairs a licence plate with a fee schedule id, both Strings, set by the constructor or by
 * chaining setters.
 */
package com.seldavan.sdk.iparque.models.parking;

import com.google.gson.annotations.SerializedName;

public class LicencePlateAuthorizationACO{
    /**
     * Gson uses these annotation names as the JSON keys, so renaming the Java fields does not
     * change the serialized form.
     */
    @SerializedName("licencePlate")
    String licencePlate;
    @SerializedName("feeScheduleId")
    String feeScheduleId;
    public LicencePlateAuthorizationACO(String licencePlate,String feeScheduleId){
        this.licencePlate = licencePlate;
        this.feeScheduleId = feeScheduleId;
    }
    public LicencePlateAuthorizationACO setLicencePlate(String licencePlate) {
        this.licencePlate = licencePlate;
        return this;
    }

    public LicencePlateAuthorizationACO setFeeScheduleId(String feeScheduleId) {
        this.feeScheduleId = feeScheduleId;
        return this;
    }

}
