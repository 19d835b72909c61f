/*
 * Carries one vehicle brand on the bus and nests the subscriber interface whose annotated method
 * receives it, keeping the event and its listener contract together.
 */
package com.seldavan.iparque.events;

import com.seldavan.iparque.models.VehicleBrand;
import com.squareup.otto.Subscribe;

public class VehicleBrandLoadedEvent extends BaseEvent {
    private final VehicleBrand mBrand;

    public VehicleBrandLoadedEvent(VehicleBrand brand) {
        mBrand = brand;
    }

    public VehicleBrand getBrand() {
        return mBrand;
    }

    public static interface EventSubscriber {
        @Subscribe
        void onVehicleBrandLoaded(VehicleBrandLoadedEvent event);
    }
}
