/*
 * Carries one vehicle model on the bus; the final field is set once in the constructor.
 */
package com.seldavan.iparque.events;

import com.seldavan.iparque.models.VehicleModel;

public class VehicleModelLoadedEvent extends BaseEvent{
    private final VehicleModel mModel;

    public VehicleModelLoadedEvent(VehicleModel model) {
        mModel = model;
    }

    public VehicleModel getModel() {
        return mModel;
    }
}
