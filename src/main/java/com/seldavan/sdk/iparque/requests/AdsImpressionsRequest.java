/*
 * Carries a medium placement id and an area id; each setter returns the same object, so calls can
 * be chained.
 */
package com.seldavan.sdk.iparque.requests;

public class AdsImpressionsRequest {

    private int mediumPlacementId;
    private int areaId;

    public int getMediumplacementId() {
        return mediumPlacementId;
    }

    public AdsImpressionsRequest setMediumplacementId(int mediumPlacementId) {
        this.mediumPlacementId = mediumPlacementId;
        return this;
    }

    public int getAreaId() {
        return areaId;
    }

    public AdsImpressionsRequest setAreaId(int areaId) {
        this.areaId = areaId;
        return this;
    }
}
