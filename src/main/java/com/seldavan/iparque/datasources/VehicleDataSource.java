/*
 * Static facade for vehicle data. Most methods forward to the VehicleEventPublisher singleton, and
 * the four brand and model loaders return nothing to the caller. saveVehicle and createVehicle
 * write the vehicle locally before sending it to the server. Both wrap those steps in
 * Observable.defer, so the work starts only on subscription, runs on a new thread and reports on
 * the main thread.
 */
package com.seldavan.iparque.datasources;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.adapters.VehicleRequestAdapter;
import com.seldavan.iparque.database.AppDatabase;
import com.seldavan.iparque.events.publishers.VehicleEventPublisher;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.ParkingVehicle;
import com.seldavan.iparque.models.Street;
import com.seldavan.iparque.models.Vehicle;
import com.seldavan.iparque.models.VehicleParkings;
import com.seldavan.sdk.iparque.requests.vehicle.DuaVehicleRequest;
import com.seldavan.sdk.iparque.requests.vehicle.SaveVehicleRequest;
import com.seldavan.sdk.iparque.responses.DeleteResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;
import com.seldavan.sdk.iparque.responses.driver.VehicleDiscountsResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VehicleDataSource extends BaseDataSource {

    public static void loadBrand(int brandId) {
        VehicleEventPublisher.getInstance().loadBrand(brandId);
    }

    public static void loadModel(int modelId) {
        VehicleEventPublisher.getInstance().loadModel(modelId);
    }

    public static void loadBrands() {
        VehicleEventPublisher.getInstance().loadBrands();
    }

    public static void loadModels(int brandId) {
        VehicleEventPublisher.getInstance().loadModels(brandId);
    }

    public static Observable<Vehicle> loadVehicles(String authToken, int driverId) {
        return VehicleEventPublisher.getInstance().loadVehicles(authToken, driverId);
    }

    public static Observable<InfiniteList<Benefit>> loadVehicleBenefits(int entityId, int vehicleId, int pageIndex, int pageSize, String iso2Code) {
        return VehicleEventPublisher.getInstance().loadVehicleBenefits(entityId, vehicleId, pageIndex, pageSize, iso2Code);
    }

    public static Observable<InfiniteList<Vehicle>> loadAllVehicles(String authToken) {
        return VehicleEventPublisher.getInstance().loadAllVehicles(authToken);
    }

    public static Observable<InfiniteList<VehicleParkings>> loadAllActiveVehiclesWithParkings(int driverId, String authToken) {
        return VehicleEventPublisher.getInstance().loadAllActiveVehiclesWithParkings(driverId, authToken);
    }

    /**
     * Forwards to the publisher's loadByDriver, not to loadVehicles, and returns nothing.
     */
    public static void loadVehicle(String authToken, int driverId) {
        VehicleEventPublisher.getInstance().loadByDriver(authToken, driverId);
    }

    public static Observable<SaveResponse> saveVehicle(String authToken, Vehicle vehicle, int driverId) {
        // The database handle is taken when the method is called, but it is used only inside the
        // deferred block.
        AppDatabase app = BaseApplication.getInstance().getDatabase();
        // Deferring moves the database update and the request building onto the subscribe thread
        // rather than the caller's. Each new subscription repeats both steps.
        return Observable.defer(() -> {
            // The fully qualified name is needed because the imported model class is also called
            // Vehicle. The database entity is built from that model.
            com.seldavan.iparque.database.entities.Vehicle vehicleDB = new com.seldavan.iparque.database.entities.Vehicle(vehicle);
            // The local row is updated before the server call. A later server failure does not
            // roll it back. If the update throws, defer turns the exception into onError and no
            // request is sent.
            app.vehicleDao().update(vehicleDB);

            SaveVehicleRequest request = VehicleRequestAdapter.toSaveRequest(vehicle);
            // Subscribers receive whatever the publisher's Observable emits. The scheduler
            // operators after defer still apply to it.
            return VehicleEventPublisher.getInstance().saveVehicle(authToken, request, driverId);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<SaveResponse> createVehicle(String authToken, Vehicle vehicle) {
        return Observable.defer(() -> {
            // Unlike saveVehicle, the local write goes through the publisher's saveVehicleToDb
            // rather than the DAO.
            VehicleEventPublisher.getInstance().saveVehicleToDb(vehicle);

            SaveVehicleRequest request = VehicleRequestAdapter.toSaveRequest(vehicle);
            return VehicleEventPublisher.getInstance().createVehicle(authToken, request);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The create and validate calls both wrap only the DUA number in the same request type.
     * Validation also passes the vehicle id separately.
     */
    public static Observable<SaveResponse> createDuaVehicle(String authToken, String duaNumber) {
        DuaVehicleRequest request = new DuaVehicleRequest(duaNumber);
        return VehicleEventPublisher.getInstance().createDuaVehicle(authToken, request);
    }

    public static Observable<SaveResponse> validateDuaVehicle(String authToken, int vehicleId, String duaNumber) {
        DuaVehicleRequest request = new DuaVehicleRequest(duaNumber);
        return VehicleEventPublisher.getInstance().validateDuaVehicle(authToken, vehicleId, request);
    }

    public static Observable<DeleteResponse> deleteVehicle(String authToken, int vehicleId) {
        return VehicleEventPublisher.getInstance().deleteVehicle(authToken, vehicleId);
    }

    public static Observable<VehicleDiscountsResponse> loadEntityDiscounts(int driverId, String authToken, int entityId) {
        return VehicleEventPublisher.getInstance().loadEntityDiscounts(driverId, authToken, entityId);
    }

    public static Observable<ParkingVehicle> loadParkingVehicleByLicensePlate(int entityId, String authToken, String licensePlate, Street street) {
        return VehicleEventPublisher.getInstance().loadParkingVehicleByLicensePlate(entityId, authToken, licensePlate, street);
    }
}
