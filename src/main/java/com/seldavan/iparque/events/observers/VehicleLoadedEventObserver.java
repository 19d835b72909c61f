/*
 * Declares the @Subscribe handler through which a registered bus subscriber receives
 * VehicleLoadedEvent posts.
 */
package com.seldavan.iparque.events.observers;

import com.seldavan.iparque.events.VehicleLoadedEvent;
import com.squareup.otto.Subscribe;

public interface VehicleLoadedEventObserver {

    @Subscribe
    void onVehicleLoaded(VehicleLoadedEvent event);
}
