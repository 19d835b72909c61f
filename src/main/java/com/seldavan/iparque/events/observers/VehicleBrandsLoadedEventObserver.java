/*
 * Declares the @Subscribe handler through which a registered bus subscriber receives each
 * VehicleBrandsLoadedEvent post.
 */
package com.seldavan.iparque.events.observers;

import com.seldavan.iparque.events.VehicleBrandsLoadedEvent;
import com.squareup.otto.Subscribe;

public interface VehicleBrandsLoadedEventObserver {

    @Subscribe
    void onVehicleBrandsLoaded(VehicleBrandsLoadedEvent event);
}
