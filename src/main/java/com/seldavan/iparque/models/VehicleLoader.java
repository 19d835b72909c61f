/*
 * Declares the vehicle-loading operations, which return RxJava Observables: all vehicles as an
 * InfiniteList, one page of vehicles, active vehicles with their parkings filtered by plates, and
 * a vehicle's benefits for a zone, street and fee.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;

import rx.Observable;

public interface VehicleLoader {

    public Observable<InfiniteList<Vehicle>> loadAllVehicles();

    public Observable<Vehicle> loadVehicles(int page);

    public void loadVehicle(int vehicleId);

    public Observable<InfiniteList<VehicleParkings>> loadAllActiveVehiclesWithParkings(int page, String platesFilter);

    public Observable<InfiniteList<Benefit>> loadVehicleBenefits(int vehicleId, int zoneId, int streetId, int fee_id, String lang);
}
