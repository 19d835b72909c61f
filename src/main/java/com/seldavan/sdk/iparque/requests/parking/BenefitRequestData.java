package com.seldavan.sdk.iparque.requests.parking;

/**
 * One benefit applied to a parking request: the parking benefit's id and the duration it grants.
 */
public class BenefitRequestData {

    private int id;
    private int duration;

    public void setId(int id) {
        this.id = id;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
