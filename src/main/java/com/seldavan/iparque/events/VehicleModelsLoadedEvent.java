/*
 * Carries an InfiniteList of vehicle models to bus subscribers implementing
 * VehicleModelsLoadedEventObserver; the list reference is returned as passed, not copied.
 */
package com.seldavan.iparque.events;

import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.VehicleModel;

public class VehicleModelsLoadedEvent extends BaseEvent {

    private final InfiniteList<VehicleModel> mModels;

    public VehicleModelsLoadedEvent(InfiniteList<VehicleModel> models) {
        mModels = models;
    }

    public InfiniteList<VehicleModel> getModels() {
        return mModels;
    }
}
