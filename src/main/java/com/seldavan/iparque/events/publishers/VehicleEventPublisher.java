/*
 * Wraps the remote driver and vehicle services for the app's vehicle screens. The methods that
 * return an Observable subscribe on a new thread and deliver on the Android main thread. The
 * callback-based loaders instead post a result event through the inherited postEvent. Service
 * objects become app models through ACOAdapterFactory, and several load paths also write the
 * fetched vehicles into the local database through saveVehicleToDb. One shared instance, created
 * lazily by getInstance, serves all callers, and the paging offsets come from the inherited skip
 * helper.
 */
package com.seldavan.iparque.events.publishers;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.components.ACOAdapterFactory;
import com.seldavan.iparque.database.AppDatabase;
import com.seldavan.iparque.database.entities.Color;
import com.seldavan.iparque.database.entities.VehicleMake;
import com.seldavan.iparque.events.VehicleBrandLoadedEvent;
import com.seldavan.iparque.events.VehicleBrandsLoadedEvent;
import com.seldavan.iparque.events.VehicleLoadedEvent;
import com.seldavan.iparque.events.VehicleModelLoadedEvent;
import com.seldavan.iparque.events.VehicleModelsLoadedEvent;
import com.seldavan.iparque.factories.VehicleModelFactory;
import com.seldavan.iparque.helpers.InfiniteArrayList;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.models.ParkingVehicle;
import com.seldavan.iparque.models.Street;
import com.seldavan.iparque.models.Vehicle;
import com.seldavan.iparque.models.VehicleBrand;
import com.seldavan.iparque.models.VehicleModel;
import com.seldavan.iparque.models.VehicleParkings;
import com.seldavan.sdk.iparque.ServiceManager;
import com.seldavan.sdk.iparque.models.vehicles.ParkingVehicleACO;
import com.seldavan.sdk.iparque.models.vehicles.VehicleACO;
import com.seldavan.sdk.iparque.models.vehicles.VehicleBrandACO;
import com.seldavan.sdk.iparque.models.vehicles.VehicleModelACO;
import com.seldavan.sdk.iparque.requests.vehicle.DuaVehicleRequest;
import com.seldavan.sdk.iparque.requests.vehicle.SaveVehicleRequest;
import com.seldavan.sdk.iparque.responses.DeleteResponse;
import com.seldavan.sdk.iparque.responses.PaginationResponse;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;
import com.seldavan.sdk.iparque.responses.driver.VehicleDiscountsResponse;
import com.seldavan.sdk.iparque.services.DriverService;
import com.seldavan.sdk.iparque.services.VehicleService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VehicleEventPublisher extends BaseEventPublisher {
    /**
     * The single shared publisher, created on the first getInstance call and reused afterwards.
     */
    private static VehicleEventPublisher mInstance;

    public static VehicleEventPublisher getInstance() {
        if (mInstance == null) {
            mInstance = new VehicleEventPublisher();
        }

        return mInstance;
    }

    /**
     * Fetches one batch of up to 250 vehicles at the offset skip(1) gives, converts the whole
     * response into one list, caches every vehicle, then emits that list once. The caching runs
     * ahead of observeOn, so the database writes do not happen on the main thread.
     */
    public Observable<InfiniteList<Vehicle>> loadAllVehicles(String authorization) {
        return ServiceManager.getService(DriverService.class)
                .getVehicles(authorization, "all", 250, skip(1))
                .flatMap(response -> {
                    InfiniteList<Vehicle> vehicles = ACOAdapterFactory.newInstance(Vehicle.class, response);

                    for (Vehicle vehicle : vehicles) {
                        saveVehicleToDb(vehicle);
                    }

                    return Observable.just(vehicles);
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Like loadAllVehicles but for one zone and with parkings attached; the string flags are
     * passed through unchanged, and nothing is cached locally.
     */
    public Observable<InfiniteList<VehicleParkings>> loadAllActiveVehiclesWithParkings(int zoneId, String authorization) {
        return ServiceManager.getService(DriverService.class)
                .getVehiclesWithParkings(zoneId, authorization, "all", "true", "false", 250, skip(1))
                .flatMap(response -> Observable.just(ACOAdapterFactory.newInstance(VehicleParkings.class, response)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Pages of 25: Observable.from splits the page, so subscribers get one onNext per vehicle
     * rather than a list, and each vehicle is cached before it is emitted.
     */
    public Observable<Vehicle> loadVehicles(String authorization, int page) {
        // Taken once per call and captured by the lambda below.
        AppDatabase db = BaseApplication.getInstance().getDatabase();
        return ServiceManager.getService(DriverService.class)
                    .getVehicles(authorization, "all", 25, skip(page))
                    .flatMap(response -> Observable.from(response.getItems()))
                    .flatMap(vehicleACO -> {
                        Vehicle vehicle = ACOAdapterFactory.newInstance(Vehicle.class, vehicleACO);

                        saveVehicleToDb(vehicle);
                        db.vehicleDao().insertOrUpdate(new com.seldavan.iparque.database.entities.Vehicle(vehicle));

                        return Observable.just(vehicle);
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads one page of benefits for a vehicle in a zone and filters it locally, so a page can
     * hold fewer than 25 items, or none.
     */
    public Observable<InfiniteList<Benefit>> loadVehicleBenefits(int page, int benefitType, int vehicleId, int zoneId, String authorization) {
        return ServiceManager.getService(DriverService.class)
                .getBenefits(zoneId, authorization, "all", vehicleId, 1, 25, skip(page))
                .flatMap(response -> {
                    InfiniteList<Benefit> benefits = new InfiniteArrayList<>();

                    for (Benefit benefit : response.getItems()) {
                        // A benefit is kept only when its duration is positive and either
                        // benefitType is 1 or its parking benefit type id is 4. Because of
                        // short-circuiting, that id chain is read only when benefitType is not 1.
                        // For example, with benefitType 2, duration 30 and type id 4 it is kept,
                        // type id 3 is dropped, and duration 0 is dropped whatever the type.
                        if (benefit.getDuration() > 0 && (benefitType == 1 || benefit.getParkingBenefit().getType().getId().intValue() == 4)) {
                            benefits.add(benefit);
                        }
                    }

                    // Completeness comes from the server response, not the filtered size, so an
                    // empty filtered page can still report that more pages exist.
                    benefits.setComplete(response.isComplete());

                    return Observable.just(benefits);
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> saveVehicleToDbAsync(Vehicle vehicle) {
        // defer puts off the write until subscription; no scheduler is set here, so it runs on
        // whatever thread subscribes.
        return Observable.defer(() -> {
            saveVehicleToDb(vehicle);

            // Emits a single null as a completion signal; RxJava 1 allows null items.
            return Observable.just(null);
        });
    }

    /**
     * Upserts the vehicle and, when present, its color, its model and the model's brand inside one
     * transaction, so these writes are committed together. The brand is reached only through the
     * model, so a vehicle without a model writes no brand. The vehicle entity is built before the
     * transaction starts.
     */
    public void saveVehicleToDb(Vehicle vehicle) {
        AppDatabase db = BaseApplication.getInstance().getDatabase();
        com.seldavan.iparque.database.entities.Vehicle vehicleEntity = new com.seldavan.iparque.database.entities.Vehicle(vehicle);

        db.runInTransaction(() -> {
            db.vehicleDao().insertOrUpdate(vehicleEntity);

            if (vehicle.getColor() != null) {
                Color colorEntity = new Color(vehicle.getColor());

                db.colorDao().insertOrUpdate(colorEntity);
            }

            VehicleModel model = vehicle.getModel();

            if (model != null) {
                com.seldavan.iparque.database.entities.VehicleModel vehicleModelEntity = new com.seldavan.iparque.database.entities.VehicleModel(model);

                db.vehicleModelDao().insertOrUpdate(vehicleModelEntity);

                VehicleBrand brand = model.getBrand();

                if (brand != null) {
                    VehicleMake vehicleMakeEntity = new VehicleMake(brand);

                    db.vehicleMakeDao().insertOrUpdate(vehicleMakeEntity);
                }
            }
        });
    }

    /**
     * Callback style: on success a VehicleLoadedEvent is posted; on failure nothing is posted, so
     * listeners waiting for the event receive none.
     */
    public void loadByDriver(String authorization, int vehicleId) {
        ServiceManager.getService(DriverService.class)
                .getVehicle(authorization, vehicleId, "all", new Callback<VehicleACO>() {
                    @Override
                    public void success(VehicleACO vehicleACO, Response response) {
                        Vehicle vehicle = ACOAdapterFactory.newInstance(Vehicle.class, vehicleACO);

                        postEvent(new VehicleLoadedEvent(vehicle));
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    public void loadBrands() {
        ServiceManager.getService(VehicleService.class)
                .getBrands(VehicleBrandACO.State.ACTIVE.ordinal(), new Callback<PaginationResponse<VehicleBrandACO>>() {
                    @Override
                    public void success(PaginationResponse<VehicleBrandACO> brandACOPaginationResponse, Response response) {
                        InfiniteList<VehicleBrand> brands = ACOAdapterFactory.newInstance(VehicleBrand.class, brandACOPaginationResponse);

                        postEvent(new VehicleBrandsLoadedEvent(brands));
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    /**
     * Posts every model of the given brand as one list; failures post no event.
     */
    public void loadModels(int brandId) {
        ServiceManager.getService(VehicleService.class)
                .getModelsByBrand(brandId, new Callback<PaginationResponse<VehicleModelACO>>() {
                    @Override
                    public void success(PaginationResponse<VehicleModelACO> modelACOPaginationResponse, Response response) {
                        InfiniteList<VehicleModel> models = ACOAdapterFactory.newInstance(VehicleModel.class, modelACOPaginationResponse);

                        postEvent(new VehicleModelsLoadedEvent(models));
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    /**
     * Posts a single brand as a VehicleBrandLoadedEvent; failures post no event.
     */
    public void loadBrand(int brandId) {
        ServiceManager.getService(VehicleService.class)
                .getBrand(brandId, new Callback<VehicleBrandACO>() {
                    @Override
                    public void success(VehicleBrandACO brandACO, Response response) {
                        VehicleBrand brand = ACOAdapterFactory.newInstance(VehicleBrand.class, brandACO);

                        postEvent(new VehicleBrandLoadedEvent(brand));
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    /**
     * Posts a single model as a VehicleModelLoadedEvent; failures post no event.
     */
    public void loadModel(int modelId) {
        ServiceManager.getService(VehicleService.class)
                .getModel(modelId, new Callback<VehicleModelACO>() {
                    @Override
                    public void success(VehicleModelACO modelACO, Response response) {
                        VehicleModel model = ACOAdapterFactory.newInstance(VehicleModel.class, modelACO);

                        postEvent(new VehicleModelLoadedEvent(model));
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    /**
     * This and the next three methods only forward to the service with the usual threading; none
     * of them writes to the local database.
     */
    public Observable<SaveResponse> createVehicle(String authorization, SaveVehicleRequest request) {
        return ServiceManager.getService(DriverService.class)
                .createVehicle(authorization, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SaveResponse> createDuaVehicle(String authorization, DuaVehicleRequest request) {
        return ServiceManager.getService(DriverService.class)
                .createDuaVehicle(authorization, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes the driver id in addition to the request, which createDuaVehicle does not.
     */
    public Observable<SaveResponse> validateDuaVehicle(String authorization, int driverId, DuaVehicleRequest request) {
        return ServiceManager.getService(DriverService.class)
                .validateDuaVehicle(authorization, driverId, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SaveResponse> saveVehicle(String authorization, SaveVehicleRequest request, int vehicleId) {
        return ServiceManager.getService(DriverService.class)
                .saveVehicle(authorization, vehicleId, request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DeleteResponse> deleteVehicle(String authorization, int vehicleId) {
        AppDatabase db = BaseApplication.getInstance().getDatabase();
        // Only the id is set, so the local delete matches on the primary key. Because it runs in
        // doOnNext, it happens only after the service emits a response, and a failed request
        // leaves the cache untouched.
        com.seldavan.iparque.database.entities.Vehicle vehicleEntity = new com.seldavan.iparque.database.entities.Vehicle();
        vehicleEntity.setId(vehicleId);
        return ServiceManager.getService(DriverService.class)
                .deleteVehicle(authorization, vehicleId)
                // The deleted vehicle leaves the local cache too, on the request's thread.
                .doOnNext(response -> db.vehicleDao().delete(vehicleEntity))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Plain pass-through of the discounts request with the usual threading.
     */
    public Observable<VehicleDiscountsResponse> loadEntityDiscounts(int driverId, String accessToken, int vehicleId) {
        return ServiceManager.getService(DriverService.class).getVehicleDiscounts(driverId, accessToken, vehicleId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Looks up a vehicle by plate for the given street at the street's current time, formatted by
     * the inherited date helper. The street must not be null, since its id and time are read when
     * the call is made.
     */
    public Observable<ParkingVehicle> loadParkingVehicleByLicensePlate(int driverId, String accessToken, String licensePlate, Street street) {
        return ServiceManager.getService(DriverService.class)
                .getParkingVehicleByLicensePlate(driverId, accessToken, licensePlate, street.getId(), date(street.now()), "all")
                .flatMap(response -> {
                    // Only the first item is used; it is cast to ParkingVehicleACO, converted and
                    // cached before it is emitted.
                    if (!response.getItems().isEmpty()) {
                        ParkingVehicle vehicle = VehicleModelFactory.createParkingVehicle((ParkingVehicleACO) response.getItems().get(0));

                        saveVehicleToDb(vehicle);

                        return Observable.just(vehicle);
                    }

                    // An empty result emits null instead of completing without items, so
                    // subscribers must check for null.
                    return Observable.just(null);
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
