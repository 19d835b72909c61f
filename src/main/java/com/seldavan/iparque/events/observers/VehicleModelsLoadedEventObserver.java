/*
 * Declares the @Subscribe handler through which a registered bus subscriber receives each
 * VehicleModelsLoadedEvent post.
 */
package com.seldavan.iparque.events.observers;

import com.seldavan.iparque.events.VehicleModelsLoadedEvent;
import com.squareup.otto.Subscribe;

public interface VehicleModelsLoadedEventObserver {

    @Subscribe
    void onVehicleModelsLoaded(VehicleModelsLoadedEvent event);
}
