/*
 * Carries an InfiniteList of vehicle brands to bus subscribers; VehicleBrandsLoadedEventObserver
 * declares the matching handler, and the list is returned exactly as passed in.
 */
package com.seldavan.iparque.events;

import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.VehicleBrand;

public class VehicleBrandsLoadedEvent extends BaseEvent {
    private final InfiniteList<VehicleBrand> mBrands;

    public VehicleBrandsLoadedEvent(InfiniteList<VehicleBrand> brands) {
        mBrands = brands;
    }

    public InfiniteList<VehicleBrand> getBrands() {
        return mBrands;
    }
}
