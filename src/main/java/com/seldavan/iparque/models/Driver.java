/*
 * Driver account model: identity fields converted to and from DriverACO, a wallet that getWallet
 * recreates when null, and a current parking kept only in memory. The load, save and delete
 * methods keep no state of their own; each forwards to a static method of VehicleDataSource,
 * ParkingDataSource or DriverDataSource, most of them passing the auth token read from
 * BaseApplication at call time, and the parking calls also its entity id. Only saveVehicle
 * subscribes here; the others return their Observable to the caller, apart from loadVehicle, which
 * returns nothing.
 */
package com.seldavan.iparque.models;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.datasources.DriverDataSource;
import com.seldavan.iparque.datasources.ParkingDataSource;
import com.seldavan.iparque.datasources.VehicleDataSource;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.helpers.InfiniteListItem;
import com.seldavan.iparque.providers.TrustTimeProvider;
import com.seldavan.iparque.providers.WalletProvider;
import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.driver.DriverACO;
import com.seldavan.sdk.iparque.responses.DeleteResponse;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;
import com.seldavan.sdk.iparque.responses.driver.DriverBalanceResponse;

import java.util.List;

import rx.Observable;

public class Driver implements ACOAdapter<DriverACO>, VehicleLoader, VehicleSaver, DriverEntityLoader, ParkingLoader, WalletProvider {

    /**
     * Set and read only through setCurrentParking and getCurrentParking; fromACO and toACO neither
     * copy nor read it.
     */
    private Parking mCurrentParking;

    /**
     * Protected, so a subclass may replace or null it; getWallet then creates a fresh Wallet on
     * the next call.
     */
    protected Wallet mWallet = new Wallet();

    protected int mId;
    protected String mUid;
    protected String mName;
    protected String mEmail;
    /**
     * Boxed, unlike the int constructor parameter: it stays null after the no-argument
     * constructor, and getCountryId then throws NullPointerException when unboxing it.
     */
    protected Integer mCountryId;

    public Driver() {
    }

    public Driver(int id, String uid, String name, String email, int countryId) {
        this();
        mId = id;
        mUid = uid;
        mName = name;
        mEmail = email;
        mCountryId = countryId;
    }

    public int getId() {
        return mId;
    }

    public String getUid() {
        return mUid;
    }

    public String getName() {
        return mName;
    }

    public String getEmail() {
        return mEmail;
    }

    public int getCountryId() {
        return mCountryId;
    }

    @Override
    public Wallet getWallet() {
        if(mWallet == null) {
            mWallet = new Wallet();
        }
        return mWallet;
    }

    /**
     * Builds a new Driver from the ACO's five fields and leaves this instance untouched; the
     * result gets a new Wallet and no current parking.
     */
    @Override
    public Driver fromACO(DriverACO aco) {
        return new Driver(aco.getId(),
                aco.getUid(),
                aco.getName(),
                aco.getEmail(),
                aco.getCountryId());
    }

    /**
     * Only id, uid, name, email and country id go into the ACO; the wallet and current parking are
     * not sent.
     */
    @Override
    public DriverACO toACO() {
        return new DriverACO(getId(),
                getUid(),
                getName(),
                getEmail(),
                getCountryId());
    }

    @Override
    public Observable<Vehicle> loadVehicles(int countryId) {
        return VehicleDataSource.loadVehicles(BaseApplication.getInstance().getAuthToken(),
                countryId);
    }

    /**
     * Unlike the other vehicle calls, no auth token is passed here; the paging and ordering values
     * go through unchanged.
     */
    public Observable<InfiniteList<Benefit>> loadVehicleBenefits(int vehicleId, int page, int size, int countryId, String orderBy) {
        return VehicleDataSource.loadVehicleBenefits(vehicleId,page,size,countryId,orderBy);
    }

    public Observable<InfiniteList<Vehicle>> loadAllVehicles() {
        return VehicleDataSource.loadAllVehicles(BaseApplication.getInstance().getAuthToken());
    }

    /**
     * Here the country id is a String, and no auth token is passed.
     */
    public Observable<InfiniteList<VehicleParkings>> loadAllActiveVehiclesWithParkings(int page, String countryId) {
        return VehicleDataSource.loadAllActiveVehiclesWithParkings(page, countryId);
    }

    public void loadVehicle(int vehicleId) {
        VehicleDataSource.loadVehicle(BaseApplication.getInstance().getAuthToken(),
                vehicleId);
    }

    /**
     * isNew decides between create and update. The request is started here and nothing is
     * returned, so callers cannot wait for it or see its errors, which are dropped.
     */
    public void saveVehicle(Vehicle vehicle) {
        if(vehicle.isNew()) {
            VehicleDataSource.createVehicle(BaseApplication.getInstance().getAuthToken(),
                    vehicle).subscribe(response -> {}, error -> {});
        } else {
            VehicleDataSource.saveVehicle(BaseApplication.getInstance().getAuthToken(),
                    vehicle,
                    vehicle.getId()).subscribe(response -> {}, error -> {});
        }
    }

    public Observable<DeleteResponse> deleteVehicle(int vehicleId) {
        return VehicleDataSource.deleteVehicle(BaseApplication.getInstance().getAuthToken(),vehicleId);
    }


    /**
     * Parking requests carry both the auth token and the entity id from BaseApplication; the
     * TrustTimeProvider is passed through to ParkingDataSource unchanged.
     */
    @Override
    public Observable<Parking> loadParkings(int countryId,TrustTimeProvider trustTimeProvider) {
        return ParkingDataSource.loadAll(BaseApplication.getInstance().getAuthToken(),
                BaseApplication.getInstance().getEntityId(),
                countryId,
                trustTimeProvider);
    }

    /**
     * Pages through inactive parkings with the given page and size, emitting InfiniteListItem
     * values rather than plain Parking.
     */
    public Observable<InfiniteListItem<Parking>> loadInactiveParkings(int page,int size,TrustTimeProvider trustTimeProvider) {
        return ParkingDataSource.loadAllInactive(BaseApplication.getInstance().getAuthToken(),
                BaseApplication.getInstance().getEntityId(),
                page,
                size,
                trustTimeProvider);
    }

    public Observable<Parking> loadActiveParkings(int countryId, int page, TrustTimeProvider trustTimeProvider) {
        return ParkingDataSource.loadAllActive(BaseApplication.getInstance().getAuthToken(),
                BaseApplication.getInstance().getEntityId(),
                countryId,
                page,
                trustTimeProvider);
    }

    /**
     * loadParking and loadActiveParking take the same arguments and differ only in the
     * ParkingDataSource method they call.
     */
    public Observable<Parking> loadParking(int parkingId,TrustTimeProvider trustTimeProvider) {
        return ParkingDataSource.load(BaseApplication.getInstance().getAuthToken(),
                BaseApplication.getInstance().getEntityId(),
                parkingId,
                trustTimeProvider);
    }

    public Observable<Parking> loadActiveParking(int parkingId,TrustTimeProvider trustTimeProvider) {
        return ParkingDataSource.loadActive(BaseApplication.getInstance().getAuthToken(),
                BaseApplication.getInstance().getEntityId(),
                parkingId,
                trustTimeProvider);
    }

    @Override
    public Observable<DriverEntity> loadEntities() {
        return DriverDataSource.loadAllEntities(BaseApplication.getInstance().getAuthToken());
    }

    @Override
    public Observable<List<MapExploration>> loadAllEntityCities(int entityId) {
        return DriverDataSource.loadAllEntityCities(BaseApplication.getInstance().getAuthToken(),
                entityId);
    }

    /**
     * Asks DriverDataSource to make entityId the driver's default entity and returns the
     * DriverEntity Observable it gives back.
     */
    public Observable<DriverEntity> setDefaultEntityId(int entityId) {
        return DriverDataSource.updateDefaultEntity(BaseApplication.getInstance().getAuthToken(),
                entityId);
    }

    public Observable<DriverBalanceResponse> loadEntityBalance(int entityId) {
        return DriverDataSource.loadBalance(BaseApplication.getInstance().getAuthToken(),
                entityId);
    }

    public void setCurrentParking(Parking mCurrentParking) {
        this.mCurrentParking = mCurrentParking;
    }

    public Parking getCurrentParking() {
        return mCurrentParking;
    }
}
