/*
 * Turns parking records from the remote parking service into app Parking models, and exposes the
 * service's calculate, create, start, renew, stop, payment-update and payment-method calls as
 * Observables. Each Observable subscribes on a new thread and delivers on the Android main thread.
 * Loaders pass every response through parseParking, which builds a Parking from the street, fee,
 * dates and a vehicle looked up by license plate. Active parkings then go through
 * parseActiveParking, which adds the street schedule, the current street fee, a pending wallet
 * transaction and recomputed durations. parseParking emits null for records it cannot build;
 * loadAllInactive drops those nulls and parseActiveParking passes them on unchanged.
 */
package com.seldavan.iparque.events.publishers;

import android.util.Pair;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.datasources.EntityDataSource;
import com.seldavan.iparque.datasources.VehicleDataSource;
import com.seldavan.iparque.factories.PaymentMethodFactory;
import com.seldavan.iparque.factories.TrustTimeModelFactory;
import com.seldavan.iparque.helpers.InfiniteArrayList;
import com.seldavan.iparque.helpers.InfiniteArrayListItem;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.helpers.InfiniteListItem;
import com.seldavan.iparque.models.CurrencyAmount;
import com.seldavan.iparque.models.Fee;
import com.seldavan.iparque.models.FeeFactory;
import com.seldavan.iparque.models.Parking;
import com.seldavan.iparque.models.ParkingTypeFactory;
import com.seldavan.iparque.models.ParkingVehicle;
import com.seldavan.iparque.models.PaymentMethod;
import com.seldavan.iparque.models.PeriodParking;
import com.seldavan.iparque.models.StartStopParking;
import com.seldavan.iparque.models.Street;
import com.seldavan.iparque.providers.TrustTimeProvider;
import com.seldavan.sdk.iparque.ServiceManager;
import com.seldavan.sdk.iparque.models.payment.PaymentTypeACO;
import com.seldavan.sdk.iparque.requests.parking.CalculateParkingRequest;
import com.seldavan.sdk.iparque.requests.parking.CreateParkingForClientRequest;
import com.seldavan.sdk.iparque.requests.parking.CreateParkingRequest;
import com.seldavan.sdk.iparque.requests.parking.RenewParkingRequest;
import com.seldavan.sdk.iparque.requests.parking.StartParkingRequest;
import com.seldavan.sdk.iparque.requests.parking.UpdateParkingPaymentRequest;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.responses.parking.CalculateParkingResponse;
import com.seldavan.sdk.iparque.responses.parking.LoadParkingResponse;
import com.seldavan.sdk.iparque.responses.parking.SaveParkingResponse;
import com.seldavan.sdk.iparque.responses.parking.StopParkingResponse;
import com.seldavan.sdk.iparque.services.ParkingService;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ParkingEventPublisher extends BaseEventPublisher {

    private static final String TAG = "ParkingEventP";
    /**
     * Id given to the placeholder vehicle built when the license-plate lookup fails; loadActive
     * treats a parking that carries it as a load error, while the list loaders let it through.
     */
    private static final int FAKE_VEHICLE_ID = -1;
    private static ParkingEventPublisher mInstance;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ParkingEventPublisher getInstance() {

        if (mInstance == null) {
            mInstance = new ParkingEventPublisher();
        }
        return mInstance;
    }

    /**
     * Returns the raw LoadParkingResponse for one parking without building a model, unlike load,
     * which sends the same request and then runs it through parseParking.
     */
    public Observable<LoadParkingResponse> get(
            final String token,
            final int userId,
            final int parkingId) {

        return ServiceManager.getService(ParkingService.class)
                .load(userId, token, parkingId, "all").subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits each item of one page as its own Parking. It passes a fixed 25 where the other list
     * loaders pass pageSize. It always parses with the issued flag set to true, so amounts go
     * through CurrencyAmount.toLong; isIssuedParking only reaches the server request. flatMap does
     * not wait for one item's vehicle lookup before starting the next, so items can arrive out of
     * server order.
     */
    public Observable<Parking> loadAll(
            final String token,
            final int userId,
            final int skip,
            TrustTimeProvider trustTimeProvider,
            boolean isIssuedParking) {
        return ServiceManager.getService(ParkingService.class)
                .loadAll(userId, token, "all", 25, skip(skip), isIssuedParking)
                .flatMap(parkings -> Observable.from(parkings.getItems()))
                .flatMap(parseParking(userId, token, trustTimeProvider, true))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads a page of active parkings and enriches each one with parseActiveParking. concatMap
     * keeps the server's order and finishes each item's vehicle, schedule and fee loads before it
     * starts the next. The boolean from parseActiveParking is not checked here, so a parking whose
     * enrichment failed is still emitted with its parsed values.
     */
    public Observable<Parking> loadAllActive(
            final String token,
            final int userId,
            int skip,
            int pageSize,
            TrustTimeProvider trustTimeProvider,
            boolean isIssuedParking) {

        //delete old notifications
        return ServiceManager.getService(ParkingService.class)
                .loadAllActive(userId, token, "all", pageSize, skip(skip, pageSize), isIssuedParking)
                .concatMap(parkings -> {

                    // Only an empty first page means the user has no active parkings at all; an
                    // empty later page just means the list ran out, so the stored notifications
                    // are kept. These DAO calls run on the thread chosen by subscribeOn, not on
                    // the main thread.
                    if (parkings.getPageIndex() == 1 && parkings.getItems().size() == 0) {
                        //Delete all notifications if we don't have active parkings
                        BaseApplication.getInstance().getDatabase().periodParkingNotificationDao().deleteAll();
                        BaseApplication.getInstance().getDatabase().startStopParkingNotificationDao().deleteAll();
                    }

                    return Observable.from(parkings.getItems());
                })
                .concatMap(parseParking(userId, token, trustTimeProvider, false))
                .concatMap(parseActiveParking(userId))
                .flatMap(parkingPairs -> {
                    if (parkingPairs != null) {
                        return Observable.just(parkingPairs.first);
                    }
                    return null;
                })
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Wraps each inactive parking in an InfiniteListItem so a paging list can tell where the data
     * ends. parkingsResponse is created for each call. The first concatMap fills it with the whole
     * page and its complete flag before any item of that page is parsed, so the check below sees
     * the full page.
     */
    public Observable<InfiniteListItem<Parking>> loadAllInactive(final String token,
                                                                 final int userId,
                                                                 int skip,
                                                                 int pageSize,
                                                                 TrustTimeProvider trustTimeProvider,
                                                                 boolean isIssuedParking) {

        final InfiniteList<LoadParkingResponse> parkingsResponse = new
                InfiniteArrayList<LoadParkingResponse>();

        return ServiceManager.getService(ParkingService.class)
                .loadAllInactive(userId, token, "all", pageSize, skip(skip, pageSize), isIssuedParking)
                .concatMap(parkings -> {
                    parkingsResponse.addAll(parkings.getItems());
                    parkingsResponse.setComplete(parkings.isComplete());
                    return Observable.from(parkings.getItems());
                })
                .concatMap(parseParking(userId, token, trustTimeProvider, false))
                .concatMap(parking -> {
                    // Records that parseParking could not build are dropped here instead of being
                    // emitted.
                    if (parking == null) return Observable.<InfiniteListItem<Parking>>empty();
                    boolean isLastItem = false;
                    // Only a page the server marks complete can contain a last item. The last item
                    // is the parking whose id matches the final response in the page: in a
                    // complete page of 10, only the parking with the 10th response's id gets
                    // isLastItem set to true.
                    if (parkingsResponse.isComplete())
                        for (LoadParkingResponse item : parkingsResponse) {
                            if (item.getId() == parking.getId() && parkingsResponse.indexOf(item) == parkingsResponse.size() - 1) {
                                isLastItem = true;
                                break;
                            }
                        }
                    return Observable.<InfiniteListItem<Parking>>just(new InfiniteArrayListItem<Parking>(parking, isLastItem));
                })
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Parses one parking with amounts converted as issued parking. It emits null when the response
     * has no street, or when it is not a merchant parking and lacks a fee type or parking type.
     */
    public Observable<Parking> load(final String token,
                                    final int userId,
                                    final int id,
                                    TrustTimeProvider trustTimeProvider) {
        return ServiceManager.getService(ParkingService.class)
                .load(userId, token, id, "all")
                .flatMap(parseParking(userId, token, trustTimeProvider, true))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fails with "Loading error" unless both the vehicle and the active-state enrichment loaded. A
     * placeholder vehicle is rejected before parseActiveParking runs, so no schedule or fee
     * requests are made for it. A false flag from parseActiveParking becomes the same error.
     */
    public Observable<Parking> loadActive(final String token,
                                          final int userId,
                                          final int id,
                                          TrustTimeProvider trustTimeProvider) {

        return ServiceManager.getService(ParkingService.class)
                .load(userId, token, id, "all")
                .flatMap(parseParking(userId, token, trustTimeProvider, true))
                .flatMap(new Func1<Parking, Observable<? extends Parking>>() {
                    @Override
                    public Observable<? extends Parking> call(Parking parking) {
                        //Verify if vehicle load was kind ok
                        if (parking.getVehicle().getId() == FAKE_VEHICLE_ID) {
                            return Observable.error(new Exception("Loading error"));
                        } else {
                            return Observable.just(parking);
                        }
                    }
                })
                .flatMap(parseActiveParking(userId))
                .flatMap(new Func1<Pair<Parking, Boolean>, Observable<? extends Parking>>() {
                    @Override
                    public Observable<? extends Parking> call(Pair<Parking, Boolean> listBooleanPair) {
                        if (listBooleanPair.second)
                            return Observable.just(listBooleanPair.first);
                        else
                            return Observable.error(new Exception("Loading error"));
                    }
                })
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the function that turns one LoadParkingResponse into an Observable of Parking, with
     * isIssuedParking choosing how the amount is converted (see parseParkingValue). A response
     * without a street ends in a single null emission. So does a non-merchant response without a
     * fee type or parking type.
     */
    private Func1<? super LoadParkingResponse, ? extends Observable<Parking>> parseParking(final int userId,
                                                                                           final String token,
                                                                                           TrustTimeProvider trustTimeProvider,
                                                                                           boolean isIssuedParking) {


        return parkingResponse -> {


            if (parkingResponse.getStreet() != null) {
                Street street = TrustTimeModelFactory.createStreet(parkingResponse.getStreet(), trustTimeProvider);

                // Merchant (client) parkings are built from the response alone. No driver is given
                // to the builder, and the vehicle is a local ParkingVehicle with id 1 and the
                // response's plate, so no vehicle lookup is made. Both the duration and the
                // current duration are the response duration.
                if (parkingResponse.isMerchantParking()) {
                    // Public Client Parking
                    Parking.Builder parkingBuilder = new Parking.Builder(null);

                    Fee fee = FeeFactory.createFee(parkingResponse.getFeeType().getId(),
                            parkingResponse.getFeeType().getName());

                    DateTime purchaseDate = null;

                    if (parkingResponse.getDate() != null)
                        purchaseDate = street.parseDateToZone(parkingResponse.getDate());

                    DateTime startingDate = street.parseDateToZone(parkingResponse.getStartingDate());
                    DateTime endingDate = street.parseDateToZone(parkingResponse.getEndingDate());

                    // The response duration is in minutes, and multiplying by 60 and 1000 gives
                    // milliseconds: 30 becomes 1,800,000.
                    long parkingDuration = parkingResponse.getDuration() * 60 * 1000;

                    long amount = parseParkingValue(isIssuedParking, parkingResponse.getAmount());

                    ParkingVehicle vehicle = new ParkingVehicle(1, parkingResponse.getLicensePlate());

                    // Only the first benefit is kept; a null or empty benefit list leaves the
                    // benefit null.
                    parkingBuilder.setStreet(street)
                            .setFee(fee)
                            .setPurchaseDate(purchaseDate)
                            .setStartingDate(startingDate)
                            .setEndingDate(endingDate)
                            .setDuration(parkingDuration)
                            .setCurrentDuration(parkingDuration)
                            .setId(parkingResponse.getId())
                            .setPrice(amount)
                            .setVehicle(vehicle)
                            .setBenefit(parkingResponse.getBenefits() != null && parkingResponse.getBenefits().size() > 0 ?
                                    parkingResponse.getBenefits().get(0) : null);

                    Parking parking = parkingBuilder.build();
                    parking.setType(ParkingTypeFactory.newInstance(parkingResponse.getParkingType().getId(), parking));
                    parking.setClientParking(true);
                    return Observable.just(parking);

                } else if (parkingResponse.getFeeType() != null && parkingResponse.getParkingType() != null) {

                    DateTime purchaseDate = null;

                    if (parkingResponse.getDate() != null)
                        purchaseDate = street.parseDateToZone(parkingResponse.getDate());

                    DateTime startingDate = street.parseDateToZone(parkingResponse.getStartingDate());
                    DateTime endingDate = street.parseDateToZone(parkingResponse.getEndingDate());


                    Fee fee = FeeFactory.createFee(parkingResponse.getFeeType().getId(),
                            parkingResponse.getFeeType().getName());

                    long parkingDuration = parkingResponse.getDuration() * 60 * 1000;
                    // When the server reports a duration of 0, the paid duration falls back to the
                    // fee's default, while the current duration stays 0.
                    long paymentDuration = parkingDuration != 0 ? parkingDuration : fee.getDefaultDuration();
                    long amount = parseParkingValue(isIssuedParking, parkingResponse.getAmount());

                    // Regular parkings are attached to the current driver and also take the
                    // vehicle location and payment type from the response.
                    Parking.Builder parkingBuilder = new Parking.Builder(BaseApplication.getInstance().getDriver());

                    parkingBuilder.setStreet(street)
                            .setFee(fee)
                            .setVehicleLocation(parkingResponse.getVehicleLocation())
                            .setPurchaseDate(purchaseDate)
                            .setStartingDate(startingDate)
                            .setEndingDate(endingDate)
                            .setId(parkingResponse.getId())
                            .setDuration(paymentDuration)
                            .setCurrentDuration(parkingDuration)
                            .setPrice(amount)
                            .setPaymentType(parkingResponse.getParkingPaymentType())
                            .setBenefit(parkingResponse.getBenefits() != null && parkingResponse.getBenefits().size() > 0 ?
                                    parkingResponse.getBenefits().get(0) : null);

                    // Only the CANCELED state changes the builder; any other state, or no state,
                    // leaves it as it is.
                    if (parkingResponse.getState() != null) {
                        switch (parkingResponse.getState().getState()) {
                            case CANCELED:
                                parkingBuilder.canceled();
                                break;
                        }
                    }

                    // The builder is built only inside these callbacks, after a vehicle has been
                    // set. A lookup that returns no vehicle yields a null emission. A failed
                    // lookup falls back to a placeholder vehicle with FAKE_VEHICLE_ID and the
                    // response's plate, so the parking still appears in lists.
                    return VehicleDataSource.loadParkingVehicleByLicensePlate(userId, token, parkingResponse.getLicensePlate(), street)
                            .flatMap(vehicle -> {
                                if (vehicle == null) return Observable.just(null);
                                parkingBuilder.setVehicle(vehicle);

                                Parking parking = parkingBuilder.build();
                                parking.setType(ParkingTypeFactory.newInstance(parkingResponse.getParkingType().getId(), parking));
                                return Observable.<Parking>just(parking);
                            })
                            .onErrorResumeNext(new Func1<Throwable, Observable<? extends Parking>>() {
                                @Override
                                public Observable<? extends Parking> call(Throwable throwable) {
                                    //Setting default vehicle to prevent error loading parking
                                    ParkingVehicle vehicle = new ParkingVehicle(FAKE_VEHICLE_ID, parkingResponse.getLicensePlate());
                                    parkingBuilder.setVehicle(vehicle);
                                    Parking parking = parkingBuilder.build();
                                    parking.setType(ParkingTypeFactory.newInstance(parkingResponse.getParkingType().getId(), parking));
                                    return Observable.just(parking);
                                }
                            });
                }
            }
            return Observable.just(null);
        };
    }

    /**
     * Issued parkings convert the amount with CurrencyAmount.toLong. Otherwise the double is cast
     * to long, which drops the fraction, so 2.99 becomes 2.
     */
    private long parseParkingValue(boolean isIssuedParking, double amount) {
        long parkingvalue;
        if (isIssuedParking)
            parkingvalue = CurrencyAmount.toLong(amount);
        else
            parkingvalue = ((long) amount);
        return parkingvalue;
    }

    /**
     * Builds the function that completes a parsed Parking with live street data and pairs it with
     * a success flag. zip requests the street schedule and the current street fee together, and
     * the combiner runs only once both have arrived. An error in either request, or inside the
     * combiner, yields the parking paired with false instead of failing the stream. A null parking
     * is passed on as null.
     */
    private Func1<? super Parking, ? extends Observable<Pair<Parking, Boolean>>> parseActiveParking(
            final int userId) {

        return parking -> {
            if (parking == null) return Observable.just(null);

            return Observable.zip(
                    parking.getLocation().getStreet().getSchedule(),
                    EntityDataSource.loadStreetFee(
                            userId,
                            parking.getLocation().getStreet().getId(),
                            parking.getFee().getType(),
                            parking.getParkingZoneTimeProvider()),
                    (streetSchedules, fee) -> {
                        // The fetched fee replaces the parsed one. The schedules are set on the
                        // street, the parking type and the date calculator before the durations
                        // below are computed from them.
                        parking.setFee(fee);

                        parking.getLocation().getStreet().setSchedule(streetSchedules);
                        parking.getType().setSchedule(streetSchedules);
                        parking.setDateCalculator(streetSchedules);
                        // Attaches a pending wallet transaction for the parking price, labelled
                        // with the street's text form.
                        parking.setTransaction(BaseApplication.getInstance().getDriver().getWallet().createPendingTransaction(
                                parking.getPrice(),
                                "Park on street " + parking.getLocation().getStreet().toString()));

                        long duration = parking.getDuration();
                        long currentDuration = parking.getCurrentDuration();

                        // Inactive parkings keep the durations from parsing. An active period
                        // parking with a constant fee uses plain clock differences: start 10:00,
                        // end 12:00 and now 11:15 give a duration of 7,200,000 ms and a current
                        // duration of 4,500,000 ms. Other active parkings use the schedule-aware
                        // calculator, whose interval result is multiplied by 1000 to match the
                        // millisecond durations used elsewhere. If no branch applies, the parsed
                        // values stay.
                        if (parking.isActive()) {
                            if (parking.is(PeriodParking.class) && parking.hasConstantFee()) {
                                duration = parking.getEndingDate().toDateTime().getMillis()
                                        - parking.getStartingDate().toDateTime().getMillis();
                                currentDuration = parking.getParkingZoneTimeProvider().now().toDateTime().getMillis()
                                        - parking.getStartingDate().toDateTime().getMillis();
                            } else if (parking.is(StartStopParking.class)) {
                                //Start/stop parkings last from their start until now
                                duration = parking.getDateCalculator().getDurationByInterval(
                                        parking.getStartingDate(), parking.getParkingZoneTimeProvider().now()) * 1000L;
                                currentDuration = duration;
                            } else if (parking.getDateCalculator() != null) {
                                //Recompute the durations from the street schedule
                                duration = parking.getDateCalculator().getDurationByInterval(
                                        parking.getStartingDate(), parking.getEndingDate()) * 1000L;
                                currentDuration = parking.getDateCalculator().getDurationByInterval(
                                        parking.getStartingDate(), parking.getParkingZoneTimeProvider().now()) * 1000L;
                            }
                        }

                        parking.setDuration(duration);
                        parking.setCurrentDuration(currentDuration);

                        return new Pair<>(parking, true);
                    }).onErrorResumeNext(new Func1<Throwable, Observable<? extends Pair<Parking, Boolean>>>() {
                @Override
                public Observable<? extends Pair<Parking, Boolean>> call(Throwable throwable) {
                    return Observable.just(new Pair<>(parking, false));
                }
            });
        };
    }

    /**
     * This and the calls below forward the request to the parking service unchanged, on a new
     * thread with delivery on the main thread; their responses are not parsed.
     */
    public Observable<CalculateParkingResponse> calculate(int entityId, int userId, CalculateParkingRequest calculateParkingRequest) {
        return ServiceManager.getService(ParkingService.class)
                .calculate(entityId, userId, calculateParkingRequest).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SaveParkingResponse> create(int entityId, int userId, CreateParkingRequest createParkingRequest) {
        return ServiceManager.getService(ParkingService.class)
                .create(entityId, userId, createParkingRequest).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SaveResponse> updateState(int entityId, int userId, UpdateParkingPaymentRequest paymentRequest) {
        return ServiceManager.getService(ParkingService.class)
                .updateState(entityId, userId, paymentRequest).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SaveParkingResponse> createForClient(int entityId, int userId, CreateParkingForClientRequest createParkingForClientRequest) {
        return ServiceManager.getService(ParkingService.class)
                .createForClient(entityId, userId, createParkingForClientRequest).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SaveParkingResponse> start(int entityId, int userId, StartParkingRequest startParkingRequest) {
        return ServiceManager.getService(ParkingService.class)
                .start(entityId, userId, startParkingRequest).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<SaveParkingResponse> renew(int entityId, int userId, int parkingId, RenewParkingRequest renewParkingRequest) {
        return ServiceManager.getService(ParkingService.class)
                .renew(entityId, userId, parkingId, renewParkingRequest).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<StopParkingResponse> stop(int entityId, int userId, int parkingId) {
        return ServiceManager.getService(ParkingService.class)
                .stop(entityId, userId, parkingId).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Converts each payment type from the service into a PaymentMethod through
     * PaymentMethodFactory, keeping the service's order. It copies the service's complete flag and
     * emits the whole list as one item.
     */
    public Observable<InfiniteList<PaymentMethod>> loadPaymentMethods(final int userId, final String token) {
        return ServiceManager.getService(ParkingService.class)
                .paymentMethods(userId, token)
                .concatMap(paymentListResponse -> {
                    InfiniteList<PaymentMethod> paymentMethods = new InfiniteArrayList<PaymentMethod>();
                    for (PaymentTypeACO paymentTypeACO : paymentListResponse.getItems()) {
                        paymentMethods.add(PaymentMethodFactory.createPaymentMethod(paymentTypeACO));
                    }
                    paymentMethods.setComplete(paymentListResponse.isComplete());
                    return Observable.just(paymentMethods);
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }
}
