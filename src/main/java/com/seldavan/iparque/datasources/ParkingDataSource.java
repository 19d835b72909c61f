/*
 * Turns IParking metadata and the current auth token into SDK request objects for pricing,
 * creating, starting, renewing, paying and stopping parkings. Each request is sent through the
 * ParkingEventPublisher singleton. Parking method id 1 is set on every request built here, and app
 * id 2 on create, renew and payment updates. Durations are held in milliseconds and converted to
 * whole minutes for create and calculate, while renew passes its value through unconverted.
 * Benefits are sent as a one-element list built by initBenefitRequestData. The loaders mostly
 * forward their arguments, and some add the application's merchant-menu flag.
 */
package com.seldavan.iparque.datasources;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.events.publishers.ParkingEventPublisher;
import com.seldavan.iparque.helpers.InfiniteList;
import com.seldavan.iparque.helpers.InfiniteListItem;
import com.seldavan.iparque.models.IFee;
import com.seldavan.iparque.models.IParking;
import com.seldavan.iparque.models.Parking;
import com.seldavan.iparque.models.PaymentMethod;
import com.seldavan.iparque.models.PaymentTransaction;
import com.seldavan.iparque.models.PeriodParking;
import com.seldavan.iparque.models.Street;
import com.seldavan.iparque.models.Vehicle;
import com.seldavan.iparque.providers.TrustTimeProvider;
import com.seldavan.sdk.iparque.requests.parking.BenefitRequestData;
import com.seldavan.sdk.iparque.requests.parking.CalculateParkingRequest;
import com.seldavan.sdk.iparque.requests.parking.CreateParkingForClientRequest;
import com.seldavan.sdk.iparque.requests.parking.CreateParkingRequest;
import com.seldavan.sdk.iparque.requests.parking.RenewParkingRequest;
import com.seldavan.sdk.iparque.requests.parking.StartParkingRequest;
import com.seldavan.sdk.iparque.requests.parking.UpdateParkingPaymentRequest;
import com.seldavan.sdk.iparque.responses.SaveResponse;
import com.seldavan.sdk.iparque.responses.benefit.Benefit;
import com.seldavan.sdk.iparque.responses.parking.CalculateParkingResponse;
import com.seldavan.sdk.iparque.responses.parking.LoadParkingResponse;
import com.seldavan.sdk.iparque.responses.parking.SaveParkingResponse;
import com.seldavan.sdk.iparque.responses.parking.StopParkingResponse;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class ParkingDataSource extends BaseDataSource {
    /**
     * The merchant-menu flag is read from the application at call time and forwarded with the
     * other arguments.
     */
    public static Observable<Parking> loadAll(String alias, int entityId, int syncState, TrustTimeProvider trustTimeProvider) {
        return ParkingEventPublisher.getInstance().loadAll(alias, entityId, syncState, trustTimeProvider, BaseApplication.getInstance().showMerchantMenuOption());
    }

    public static Observable<Parking> loadAllActive(String alias,int entityId, int syncState, int driverId, TrustTimeProvider trustTimeProvider) {
        return ParkingEventPublisher.getInstance().loadAllActive(alias, entityId, syncState, driverId, trustTimeProvider, BaseApplication.getInstance().showMerchantMenuOption());
    }

    public static Observable<InfiniteListItem<Parking>> loadAllInactive(String alias, int entityId, int syncState, int driverId, TrustTimeProvider trustTimeProvider) {
        return ParkingEventPublisher.getInstance().loadAllInactive(alias, entityId, syncState, driverId, trustTimeProvider, BaseApplication.getInstance().showMerchantMenuOption());
    }

    public static Observable<LoadParkingResponse> get(String partner, int entityId, int code) {
        return ParkingEventPublisher.getInstance().get(partner, entityId, code);
    }

    public static Observable<Parking> load(String alias, int entityId, int syncState, TrustTimeProvider trustTimeProvider) {
        return ParkingEventPublisher.getInstance().load(alias, entityId, syncState, trustTimeProvider);
    }

    public static Observable<Parking> loadActive(String alias, int entityId, int syncState, TrustTimeProvider trustTimeProvider) {
        return ParkingEventPublisher.getInstance().loadActive(alias, entityId, syncState, trustTimeProvider);
    }

    /**
     * Chooses what to price. An inactive period parking uses its start and original duration. An
     * active one prices the increased duration starting from its current ending date. Any other
     * parking uses its start with a fixed one-minute duration.
     */
    public static Observable<CalculateParkingResponse> calculate(int entityId, IParking metadata) {
        DateTime startDate;
        long duration;

        if (metadata.is(PeriodParking.class) && !metadata.isActive()) {
            startDate = metadata.getStartingDate();
            duration = metadata.getOriginalDuration();
        } else if (metadata.is(PeriodParking.class) && metadata.isActive()) {
            startDate = metadata.getEndingDate();
            duration = metadata.getIncreasedDuration();
        } else {
            startDate = metadata.getStartingDate();
            // 60,000 ms, which calculateParking converts to a duration of 1.
            duration = TimeUnit.MINUTES.toMillis(1L);
        }

        return calculateParking(entityId, metadata.getVehicle(), metadata.getLocation().getStreet(),
                metadata.getFee(), startDate, duration, metadata.getPaymentType(),
                metadata.getBenefit());
    }

    /**
     * Builds the pricing request and sends it for the given street. The response is delivered on
     * the main thread. For a benefit of type 2 the response's original duration is replaced with
     * the requested minutes.
     */
    public static Observable<CalculateParkingResponse> calculateParking(int entityId, Vehicle vehicle,
            Street street, IFee fee,
            DateTime startingDate, long duration,
            PaymentTransaction.PaymentType paymentType,
            Benefit benefitData) {
        CalculateParkingRequest calculateParkingRequest = new CalculateParkingRequest();
        // Benefits are attached only when one is given; otherwise the request carries none.
        if (benefitData != null) {
            calculateParkingRequest.setBenefits(initBenefitRequestData(benefitData));
        }

        calculateParkingRequest.setParkingMethodId(1);
        // The driver field is filled with the application's auth token, not a numeric driver id.
        calculateParkingRequest.setDriverId(BaseApplication.getInstance().getAuthToken());
        calculateParkingRequest.setLicensePlate(vehicle.getLicensePlate());
        calculateParkingRequest.setFeeTypeId(fee.getType());
        calculateParkingRequest.setStartingDate(startingDate);
        // Milliseconds become seconds, then whole minutes by integer division. 5,400,000 ms gives
        // 5,400 s and then 90; 90,000 ms gives 1 because the remainder is dropped.
        calculateParkingRequest.setDuration(TimeUnit.MILLISECONDS.toSeconds(duration) / 60);
        calculateParkingRequest.setPaymentTypeId(paymentType.getId());

        calculateParkingRequest.setPaymentTypeId(paymentType.getId());

        Observable<CalculateParkingResponse> calculateParkingResponseObservable = ParkingEventPublisher.getInstance().calculate(entityId, street.getId(), calculateParkingRequest);
        // observeOn comes before flatMap, so the response adjustment below runs on the main
        // thread.
        return calculateParkingResponseObservable.observeOn(AndroidSchedulers.mainThread())
                .flatMap(calculateParkingResponse -> {
            // Uses the same truncating conversion as the request, e.g. 1,800,000 ms becomes 30.
            if (benefitData != null && benefitData.isType(2)) {
                // duration must be in minutes
                calculateParkingResponse.setOriginalDuration(TimeUnit.MILLISECONDS.toSeconds(duration) / 60);
            }

            return Observable.just(calculateParkingResponse);
        });
    }

    /**
     * Builds a create request from the metadata and posts it for the parking's street. Payment
     * details are added for MB WAY only, and vehicle coordinates and benefits are added when
     * present.
     */
    public static Observable<SaveParkingResponse> create(final int entityId, IParking metadata) {
        CreateParkingRequest request = new CreateParkingRequest();
        final int streetId = metadata.getLocation().getStreet().getId();
        request.setDriverId(BaseApplication.getInstance().getAuthToken());
        request.setLicensePlate(metadata.getVehicle().getLicensePlate());
        request.setFeeTypeId(metadata.getFee().getType());
        request.setStartingDate(metadata.getStartingDate());
        // With a post-parking benefit the original duration is sent instead of the current one.
        // The conversion ms / 1000 / 60 truncates, so 7,199,999 ms gives 119.
        if (metadata.hasPostParkingBenefit()) {
            request.setDuration(metadata.getOriginalDuration() / 1000 / 60);
        } else {
            request.setDuration(metadata.getDuration() / 1000 / 60);
        }

        request.setParkingMethodId(1);

        request.setAppId(2);
        request.setExternalPaymentId(metadata.getExternalPaymentId());
        // Only MB WAY sets a payment type and transaction token here; for any other type both
        // fields stay unset on the request.
        if (metadata.getPaymentType() == PaymentTransaction.PaymentType.MB_WAY) {
            request.setPaymentTypeId(PaymentTransaction.PaymentType.MB_WAY.getId());
            request.setTransactionToken(metadata.getTransactionToken());
        }

        // Coordinates are sent only when a vehicle location exists, so both latitude and longitude
        // come from the same location.
        if (metadata.getVehicleLocation() != null) {
            request.setLat(metadata.getVehicleLocation().getLatitude());
            request.setLng(metadata.getVehicleLocation().getLongitude());
        }

        if (metadata.getBenefit() != null) {
            request.setBenefits(initBenefitRequestData(metadata.getBenefit()));
        }

        return ParkingEventPublisher.getInstance().create(entityId, streetId, request);
    }

    /**
     * Sends the caller's payment type and transaction token for an existing parking, with the
     * fixed app and method ids used elsewhere in this class.
     */
    public static Observable<SaveResponse> updateStateWithPayment(int entityId, int parkingId, int paymentTypeId, String transactionToken) {
        UpdateParkingPaymentRequest updateParkingPaymentRequest = new UpdateParkingPaymentRequest();
        updateParkingPaymentRequest.setAppId(2);
        updateParkingPaymentRequest.setDriverId(BaseApplication.getInstance().getAuthToken());
        updateParkingPaymentRequest.setParkingMethodId(1);
        updateParkingPaymentRequest.setPaymentTypeId(paymentTypeId);
        updateParkingPaymentRequest.setTransactionToken(transactionToken);

        return ParkingEventPublisher.getInstance().updateState(entityId, parkingId, updateParkingPaymentRequest);
    }

    /**
     * The caller's request object is modified in place to carry method id 1 before it is sent.
     */
    public static Observable<SaveParkingResponse> createForClient(int entityId, int clientId, CreateParkingForClientRequest request) {
        request.setParkingMethodId(1);
        return ParkingEventPublisher.getInstance().createForClient(entityId, clientId, request);
    }

    /**
     * Unlike create, no duration or payment fields are set. Benefits go through setParkingBenefits
     * instead of setBenefits.
     */
    public static Observable<SaveParkingResponse> start(int entityId, IParking metadata) {
        StartParkingRequest request = new StartParkingRequest();
        final int streetId = metadata.getLocation().getStreet().getId();
        request.setDriverId(BaseApplication.getInstance().getAuthToken());
        request.setLicensePlate(metadata.getVehicle().getLicensePlate());
        request.setFeeTypeId(metadata.getFee().getType());
        request.setStartingDate(metadata.getStartingDate());
        request.setParkingMethodId(1);

        if (metadata.getVehicleLocation() != null) {
            request.setLat(metadata.getVehicleLocation().getLatitude());
            request.setLng(metadata.getVehicleLocation().getLongitude());
        }

        if (metadata.getBenefit() != null) {
            request.setParkingBenefits(initBenefitRequestData(metadata.getBenefit()));
        }

        return ParkingEventPublisher.getInstance().start(entityId, streetId, request);
    }

    public static Observable<SaveParkingResponse> renew(int entityId, long duration, IParking metadata) {
        RenewParkingRequest request = new RenewParkingRequest();
        int parkingId = metadata.getId();
        int streetId = metadata.getLocation().getStreet().getId();

        request.setDriverId(BaseApplication.getInstance().getAuthToken());
        // The duration goes out exactly as received, with no millisecond-to-minute conversion, so
        // its unit is set by the caller.
        request.setDuration(duration);
        request.setParkingMethodId(1);
        // The metadata must have a payment type; a null one throws here before any request is
        // sent.
        request.setPaymentTypeId(metadata.getPaymentType().getId());
        request.setAppId(2);
        request.setTransactionToken(metadata.getTransactionToken());
        request.setExternalPaymentId(metadata.getExternalPaymentId());

        if (metadata.getBenefit() != null) {
            request.setBenefits(initBenefitRequestData(metadata.getBenefit()));
        }

        return ParkingEventPublisher.getInstance().renew(
                entityId, streetId, parkingId, request);
    }

    /**
     * Only the parking and street ids are needed to stop a parking.
     */
    public static Observable<StopParkingResponse> stop(int entityId, IParking metadata) {
        int parkingId = metadata.getId();
        int streetId = metadata.getLocation().getStreet().getId();

        return ParkingEventPublisher.getInstance().stop(entityId, streetId, parkingId);
    }

    public static Observable<InfiniteList<PaymentMethod>> loadPaymentMethods(int entityId, String parkingType) {
        return ParkingEventPublisher.getInstance().loadPaymentMethods(entityId, parkingType);
    }

    /**
     * Wraps a benefit as a one-element list carrying its parking-benefit id and duration.
     * getParkingBenefit must not return null, or building the list throws.
     */
    private static ArrayList<BenefitRequestData> initBenefitRequestData(Benefit benefit) {
        BenefitRequestData benefitRequestData = new BenefitRequestData();
        benefitRequestData.setId(benefit.getParkingBenefit().getId());
        benefitRequestData.setDuration(benefit.getDuration());

        ArrayList<BenefitRequestData> benefitRequestDataList = new ArrayList<>();
        benefitRequestDataList.add(benefitRequestData);

        return benefitRequestDataList;
    }
}
