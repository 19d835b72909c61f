package com.seldavan.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seldavan.sdk.iparque.exceptions.DriverNoBalanceException;
import com.seldavan.sdk.iparque.exceptions.DriverNoEnoughBalanceException;
import com.seldavan.sdk.iparque.exceptions.MaxParkingDurationDayReachedException;
import com.seldavan.sdk.iparque.exceptions.ParkingInactiveException;
import com.seldavan.sdk.iparque.exceptions.TransactionNotCreditableException;
import com.seldavan.sdk.iparque.exceptions.UnableRenewStartStopParkingException;
import com.seldavan.sdk.iparque.exceptions.VehicleNotFoundException;
import com.seldavan.sdk.iparque.exceptions.ZoneParkingStartedAlreadyException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The parking area of the stand-in API server: a street's fees, the driver's vehicles with their
 * active parkings, a vehicle's benefits (the seed's "benefits" rows, BenefitResponse's members with
 * entityId and licensePlate), and parkings priced from the street's fees, less the vehicle's
 * benefit that the app chose, and paid from the driver's balance at the entity: a period parking
 * (type 1) is paid when it is created or renewed and refunded its unused time when it is stopped; a
 * start/stop parking (type 4) runs from its start and is paid for the time used when it is stopped,
 * at the latest when its fee's longest band runs out. A fee's bands are cumulative: the price of a
 * duration is the amount of the band that holds it. A parking paid by MB WAY is paid when the app
 * confirms the payment (PUT /entities/{e}/parkings/{id}) that the gateway took, not from the
 * balance; a new one waits unpaid (not listed, not running) until then and starts then.
 * Dates are the API's (Europe/Lisbon wall-clock time); amounts are in the currency, except the
 * parking lists' and DriverParkingACO's, which are in cents.
 */
public class ParkingRoutes {
    static final int PERIOD = 1;
    static final int START_STOP = 4;
    static final int BALANCE = 16;
    static final int MB_WAY = 21;
    static final int ACTIVE = 1;
    static final int ENDED = 2;
    static final int STOPPED = 3;
    static final int UNPAID = 5;
    /** Benefit types (the app's Benefit constants) that change a price. */
    static final int PARKING_MINUTES = 3;
    static final int PERCENTAGE_DISCOUNT = 4;
    private static final String[] STATES = {null, "Ativo", "Terminado", "Parado", "Cancelado", "Por pagar"};
    private static final TimeZone API_ZONE = TimeZone.getTimeZone("Europe/Lisbon");

    private final Store mStore;
    private final LocationRoutes mLocations;
    private final VehicleRoutes mVehicles;
    private final ClientParkingRoutes mClientParkings;

    public ParkingRoutes(Store store) {
        mStore = store;
        mLocations = new LocationRoutes(store);
        mVehicles = new VehicleRoutes(store);
        mClientParkings = new ClientParkingRoutes(store);
    }

    /** A parking of a driver. endingDate of a running start/stop parking is the latest it may end. */
    public static class Parking {
        int id;
        int driverId;
        int entityId;
        int streetId;
        String licensePlate;
        int feeTypeId;
        int parkingTypeId;
        int paymentTypeId;
        String transactionToken;
        Date date;
        Date startingDate;
        Date endingDate;
        /** Minutes paid (period) or used (start/stop, once stopped). */
        int duration;
        double amount;
        int stateId;
        Double latitude;
        Double longitude;
        /** The vehicle's benefit (a "benefits" row) that prices it, or null. */
        JsonObject benefit;
    }

    public void register(ApiServer server) {
        // With a feeTypeId, that fee (parking.FeeACO); else every fee of the street that day.
        server.route("GET", "/v1/entities/{e}/streets/{s}/fees", call -> {
            LocationRoutes.Street street = mLocations.street(call);
            if (call.query("feeTypeId") != null) return ApiServer.GSON.toJsonTree(fee(street, call.intQuery("feeTypeId", 0)));
            String day = call.query("startingDate") != null ? call.query("startingDate").substring(0, 10) : format(new Date()).substring(0, 10);
            JsonObject answer = new JsonObject();
            answer.addProperty("startingDate", day + " 00:00:00");
            answer.addProperty("endingDate", day + " 23:59:59");
            answer.add("fees", ApiServer.GSON.toJsonTree(street.fees));
            return answer;
        });
        server.route("GET", "/v1/entities/{e}/vehicles/{plate}/benefits", call -> call.page(benefits(call.entity().id, call.param("plate"))));
        // With parkingInformation, the driver's vehicle of that plate (ParkingVehicleACO, with the
        // minutes it was parked today); else the unsold vehicles with their active parkings here.
        server.route("GET", "/v1/entities/{e}/drivers/{a}/vehicles", call -> {
            Driver driver = call.driver();
            int entityId = call.entity().id;
            List<JsonObject> vehicles = new ArrayList<>();
            for (VehicleRoutes.Vehicle vehicle : mVehicles.vehicles(driver)) {
                if (call.flag("parkingInformation")) {
                    if (!vehicle.licensePlate.equalsIgnoreCase(call.query("licensePlate"))) continue;
                    JsonObject aco = mVehicles.vehicleAco(vehicle);
                    aco.addProperty("totalParkingPeriodDuration", minutesToday(entityId, vehicle.licensePlate));
                    vehicles.add(aco);
                } else if (vehicle.sellingDate == null) {
                    JsonArray parkings = new JsonArray();
                    for (Parking parking : parkings(driver, entityId)) {
                        if (parking.stateId == ACTIVE && parking.licensePlate.equalsIgnoreCase(vehicle.licensePlate)) {
                            parkings.add(driverParkingAco(parking));
                        }
                    }
                    JsonObject aco = mVehicles.vehicleAco(vehicle);
                    aco.add("parkings", parkings);
                    vehicles.add(aco);
                }
            }
            return call.page(vehicles);
        });
        server.route("POST", "/v1/entities/{e}/streets/{s}/parkings/calculate", call -> {
            LocationRoutes.Street street = mLocations.street(call);
            LocationRoutes.Fee fee = fee(street, call.integer("feeTypeId"));
            int minutes = call.integer("duration");
            Parking active = activeInZone(call.entity().id, street, call.string("licensePlate"));
            JsonObject answer = new JsonObject();
            Date start = startingDate(call.string("startingDate"));
            JsonObject benefit = benefit(call, call.entity().id, call.string("licensePlate"));
            double amount = price(fee, minutes, benefit);
            if (active != null) {
                // Another parking of the plate runs in this zone: a renewal of it is priced on.
                answer.addProperty("parkingId", active.id);
                if (active.parkingTypeId == PERIOD) {
                    checkMaximum(fee, active.duration + minutes);
                    start = active.endingDate;
                    amount = price(fee, active.duration + minutes, benefit) - price(fee, active.duration, benefit);
                }
            } else {
                checkMaximum(fee, minutes);
            }
            answer.addProperty("bActive", active != null);
            answer.addProperty("duration", minutes);
            answer.addProperty("originalDuration", minutes);
            answer.addProperty("startingDate", format(start));
            answer.addProperty("endingDate", format(plusMinutes(start, minutes)));
            answer.addProperty("amount", round(amount));
            return answer;
        });
        server.route("POST", "/v1/entities/{e}/streets/{s}/parkings", call -> {
            // A merchant's parking for a client names the voucher model that pays it.
            if (call.integer("clientParkingModelId") != 0) return mClientParkings.createForClient(call);
            Parking parking = newParking(call, PERIOD);
            LocationRoutes.Fee fee = fee(mLocations.street(parking.streetId), parking.feeTypeId);
            parking.duration = call.integer("duration");
            checkMaximum(fee, parking.duration);
            parking.amount = price(fee, parking.duration, parking.benefit);
            parking.endingDate = plusMinutes(parking.startingDate, parking.duration);
            parking.paymentTypeId = call.integer("paymentTypeId") == MB_WAY ? MB_WAY : BALANCE;
            parking.transactionToken = call.string("transactionToken");
            if (parking.paymentTypeId == MB_WAY) parking.stateId = UNPAID;
            pay(parking, parking.amount);
            save(parking);
            return saved(parking, parking.duration, parking.amount);
        });
        server.route("POST", "/v1/entities/{e}/streets/{s}/parkings/start", call -> {
            Parking parking = newParking(call, START_STOP);
            Driver driver = mStore.driver(parking.driverId);
            if (driver.balance(parking.entityId) <= 0) throw new ApiError(400, DriverNoBalanceException.class);
            parking.paymentTypeId = BALANCE;
            parking.endingDate = plusMinutes(parking.startingDate, longest(fee(mLocations.street(parking.streetId), parking.feeTypeId)));
            save(parking);
            return saved(parking, 0, 0);
        });
        server.route("POST", "/v1/entities/{e}/streets/{s}/parkings/{id}", call -> {
            Parking parking = parking(call, mStore.driverByToken(call.string("driverId")));
            if (parking.stateId != ACTIVE) throw new ApiError(400, ParkingInactiveException.class);
            if (parking.parkingTypeId != PERIOD) throw new ApiError(400, UnableRenewStartStopParkingException.class);
            LocationRoutes.Fee fee = fee(mLocations.street(parking.streetId), parking.feeTypeId);
            int minutes = (int) call.body().get("duration").getAsLong();
            checkMaximum(fee, parking.duration + minutes);
            parking.benefit = benefit(call, parking.entityId, parking.licensePlate);
            double amount = price(fee, parking.duration + minutes, parking.benefit) - price(fee, parking.duration, parking.benefit);
            parking.paymentTypeId = call.integer("paymentTypeId") == MB_WAY ? MB_WAY : BALANCE;
            parking.transactionToken = call.string("transactionToken");
            pay(parking, amount);
            parking.duration += minutes;
            parking.amount = round(parking.amount + amount);
            parking.endingDate = plusMinutes(parking.endingDate, minutes);
            return saved(parking, minutes, amount);
        });
        // Stops an active parking now: a period parking gets back what its unused time cost, a
        // start/stop parking pays for the minutes used (a minute at least).
        server.route("GET", "/v1/entities/{e}/streets/{s}/parkings/{id}/stop", call -> {
            int id = call.intParam("id");
            Parking parking = null;
            for (Parking each : mStore.table("parkings", Parking.class)) {
                if (each.id == id && each.entityId == call.entity().id && each.streetId == call.intParam("s")) parking = refresh(each);
            }
            if (parking == null) throw ApiError.noRoute("parking " + id);
            if (parking.stateId != ACTIVE) throw new ApiError(400, ParkingInactiveException.class);
            LocationRoutes.Fee fee = fee(mLocations.street(parking.streetId), parking.feeTypeId);
            Date now = new Date();
            int used = minutes(parking.startingDate, now);
            double refund = 0;
            if (parking.parkingTypeId == PERIOD) {
                refund = Math.max(0, round(parking.amount - price(fee, used, parking.benefit)));
                if (refund > 0 && parking.paymentTypeId == BALANCE) {
                    mStore.driver(parking.driverId).move(parking.entityId, refund, "Reembolso do estacionamento em " + mLocations.street(parking.streetId).name);
                }
                parking.amount = round(parking.amount - refund);
            } else {
                parking.amount = price(fee, used, parking.benefit);
                pay(parking, parking.amount);
            }
            parking.duration = used;
            parking.endingDate = now;
            parking.stateId = STOPPED;
            JsonObject answer = new JsonObject();
            answer.addProperty("parkingDuration", used);
            answer.addProperty("refundedAmount", refund);
            answer.addProperty("endingDate", format(now));
            return answer;
        });
        // Confirms the MB WAY payment of a parking (its start or a renewal): the gateway must have
        // the checkout paid. An unpaid new parking starts now (or later, when it was asked to).
        server.route("PUT", "/v1/entities/{e}/parkings/{id}", call -> {
            Parking parking = parking(call, mStore.driverByToken(call.string("driverId")));
            JsonObject checkout = new PaypayRoutes(mStore).paidCheckout(parking.entityId, call.integer("appId"), call.string("transactionToken"));
            if (checkout == null) throw new ApiError(400, TransactionNotCreditableException.class);
            parking.paymentTypeId = call.integer("paymentTypeId");
            parking.transactionToken = call.string("transactionToken");
            if (parking.stateId == UNPAID) {
                if (parking.startingDate.before(new Date())) parking.startingDate = new Date();
                parking.endingDate = plusMinutes(parking.startingDate, parking.duration);
                parking.stateId = ACTIVE;
            }
            return Call.success();
        });
        server.route("GET", "/v1/entities/{e}/drivers/{a}/parkings", call -> {
            Driver driver = call.driver();
            String active = call.query("active");
            List<JsonObject> parkings = new ArrayList<>();
            for (Parking parking : parkings(driver, call.entity().id)) {
                if (parking.stateId != UNPAID && (active == null || Boolean.parseBoolean(active) == (parking.stateId == ACTIVE))) {
                    JsonObject aco = parkingAco(parking);
                    aco.addProperty("amount", Math.round(aco.get("amount").getAsDouble() * 100));
                    parkings.add(aco);
                }
            }
            return call.page(parkings);
        });
        server.route("GET", "/v1/entities/{e}/drivers/{a}/parkings/{id}", call -> parkingAco(parking(call, call.driver())));
    }

    /** The fee of type id of street (404 when the street has none). */
    LocationRoutes.Fee fee(LocationRoutes.Street street, int id) {
        for (LocationRoutes.Fee fee : street.fees) {
            if (fee.id == id) return fee;
        }
        throw ApiError.noRoute("fee " + id + " of street " + street.id);
    }

    /** The amount of the band that holds minutes (the first band's for less). */
    static double price(LocationRoutes.Fee fee, int minutes) {
        double amount = 0;
        for (LocationRoutes.FeeInterval band : fee.intervals) {
            amount = band.amount;
            if (minutes <= band.to) break;
        }
        return amount;
    }

    /**
     * The price of minutes on fee less benefit (null for none): a percentage discount takes its
     * value in percent off, parking minutes make as many minutes free; other types change nothing.
     */
    static double price(LocationRoutes.Fee fee, int minutes, JsonObject benefit) {
        if (benefit == null) return price(fee, minutes);
        JsonObject item = benefit.getAsJsonObject("parkingBenefit");
        double value = item.get("value").getAsDouble();
        switch (item.getAsJsonObject("type").get("id").getAsInt()) {
            case PERCENTAGE_DISCOUNT: return round(price(fee, minutes) * (100 - value) / 100);
            case PARKING_MINUTES: return minutes <= value ? 0 : price(fee, minutes - (int) value);
            default: return price(fee, minutes);
        }
    }

    /** The longest a parking on fee may last, in minutes. */
    static int longest(LocationRoutes.Fee fee) {
        int longest = 0;
        for (LocationRoutes.FeeInterval band : fee.intervals) {
            longest = Math.max(longest, band.to);
        }
        return longest;
    }

    private static void checkMaximum(LocationRoutes.Fee fee, int minutes) {
        if (minutes > longest(fee)) throw new ApiError(400, MaxParkingDurationDayReachedException.class);
    }

    /**
     * A new active parking from the body of a create or start request on the street in the path:
     * the driver's own vehicle, no other parking of it running in the zone, starting when asked
     * but not before now, with the benefit the body chose.
     */
    private Parking newParking(Call call, int type) {
        Driver driver = mStore.driverByToken(call.string("driverId"));
        if (driver == null) driver = call.driver("driverId");
        LocationRoutes.Street street = mLocations.street(call);
        String plate = call.string("licensePlate");
        boolean own = false;
        for (VehicleRoutes.Vehicle vehicle : mVehicles.vehicles(driver)) {
            own |= vehicle.licensePlate.equalsIgnoreCase(plate);
        }
        if (!own) throw new ApiError(404, VehicleNotFoundException.class);
        if (activeInZone(call.entity().id, street, plate) != null) throw new ApiError(409, ZoneParkingStartedAlreadyException.class);
        Parking parking = new Parking();
        parking.driverId = driver.id;
        parking.entityId = call.entity().id;
        parking.streetId = street.id;
        parking.licensePlate = plate.toUpperCase();
        parking.feeTypeId = call.integer("feeTypeId");
        fee(street, parking.feeTypeId);
        parking.parkingTypeId = type;
        parking.date = new Date();
        parking.startingDate = startingDate(call.string("startingDate"));
        parking.stateId = ACTIVE;
        parking.benefit = benefit(call, parking.entityId, parking.licensePlate);
        if (call.body().has("lat") && call.body().get("lat").getAsDouble() != 0) {
            parking.latitude = call.body().get("lat").getAsDouble();
            parking.longitude = call.body().get("lng").getAsDouble();
        }
        return parking;
    }

    /** The benefits the seed gives plate at the entity. */
    private List<JsonObject> benefits(int entityId, String plate) {
        List<JsonObject> benefits = new ArrayList<>();
        for (JsonObject benefit : mStore.table("benefits", JsonObject.class)) {
            if (benefit.get("entityId").getAsInt() == entityId && benefit.get("licensePlate").getAsString().equalsIgnoreCase(plate)) {
                benefits.add(benefit);
            }
        }
        return benefits;
    }

    /**
     * Plate's benefit that the body chose (benefits: [{id, duration}]), or null; one the seed does
     * not give plate at the entity is ignored, as the app goes on without a benefit it lacks.
     */
    private JsonObject benefit(Call call, int entityId, String plate) {
        JsonElement chosen = call.body().get("benefits");
        if (chosen == null || !chosen.isJsonArray() || chosen.getAsJsonArray().size() == 0) return null;
        int id = chosen.getAsJsonArray().get(0).getAsJsonObject().get("id").getAsInt();
        for (JsonObject benefit : benefits(entityId, plate)) {
            if (benefit.getAsJsonObject("parkingBenefit").get("id").getAsInt() == id) return benefit;
        }
        return null;
    }

    private void save(Parking parking) {
        parking.id = mStore.nextId("parkings");
        mStore.table("parkings", Parking.class).add(parking);
    }

    /**
     * Takes amount from the driver's balance, unless MB WAY pays the parking; a period parking is
     * paid beforehand, so too little balance refuses it.
     */
    private void pay(Parking parking, double amount) {
        if (parking.paymentTypeId == MB_WAY || amount <= 0) return;
        Driver driver = mStore.driver(parking.driverId);
        double balance = driver.balance(parking.entityId);
        if (parking.parkingTypeId == PERIOD) {
            if (balance <= 0) throw new ApiError(400, DriverNoBalanceException.class);
            if (balance < amount) throw new ApiError(400, DriverNoEnoughBalanceException.class);
        }
        driver.move(parking.entityId, -amount, "Estacionamento em " + mLocations.street(parking.streetId).name);
    }

    /** The parking in the path ({id}) of driver at the entity ({e}). */
    private Parking parking(Call call, Driver driver) {
        if (driver == null) driver = call.driver("driverId");
        int id = call.intParam("id");
        for (Parking parking : parkings(driver, call.entity().id)) {
            if (parking.id == id) return parking;
        }
        throw ApiError.noRoute("parking " + id);
    }

    /** The driver's parkings at the entity, brought up to date, the latest first. */
    private List<Parking> parkings(Driver driver, int entityId) {
        List<Parking> parkings = new ArrayList<>();
        for (Parking parking : mStore.table("parkings", Parking.class)) {
            if (parking.driverId == driver.id && parking.entityId == entityId) parkings.add(refresh(parking));
        }
        parkings.sort(Comparator.comparing((Parking parking) -> parking.startingDate).reversed());
        return parkings;
    }

    /** Ends a parking whose time ran out; a start/stop parking then pays for it. */
    private Parking refresh(Parking parking) {
        if (parking.stateId == ACTIVE && !parking.endingDate.after(new Date())) {
            parking.stateId = ENDED;
            if (parking.parkingTypeId == START_STOP) {
                parking.duration = minutes(parking.startingDate, parking.endingDate);
                parking.amount = price(fee(mLocations.street(parking.streetId), parking.feeTypeId), parking.duration, parking.benefit);
                mStore.driver(parking.driverId).move(parking.entityId, -parking.amount, "Estacionamento em " + mLocations.street(parking.streetId).name);
            }
        }
        return parking;
    }

    /** The active parking of plate in street's zone at the entity, or null. */
    private Parking activeInZone(int entityId, LocationRoutes.Street street, String plate) {
        for (Parking parking : mStore.table("parkings", Parking.class)) {
            if (parking.entityId == entityId && parking.licensePlate.equalsIgnoreCase(plate)
                    && mLocations.street(parking.streetId).zoneId == street.zoneId && refresh(parking).stateId == ACTIVE) {
                return parking;
            }
        }
        return null;
    }

    private int minutesToday(int entityId, String plate) {
        String today = format(new Date()).substring(0, 10);
        int minutes = 0;
        for (Parking parking : mStore.table("parkings", Parking.class)) {
            if (parking.entityId == entityId && parking.licensePlate.equalsIgnoreCase(plate) && parking.stateId != UNPAID && format(parking.startingDate).startsWith(today)) {
                minutes += parking.parkingTypeId == START_STOP && parking.stateId == ACTIVE ? minutes(parking.startingDate, new Date()) : parking.duration;
            }
        }
        return minutes;
    }

    /** SaveParkingResponse: duration and amount are what this call added. */
    private static JsonObject saved(Parking parking, int minutes, double amount) {
        JsonObject answer = new JsonObject();
        answer.addProperty("parkingId", parking.id);
        answer.addProperty("bActive", parking.stateId == ACTIVE);
        answer.addProperty("duration", minutes);
        answer.addProperty("startingDate", format(parking.startingDate));
        answer.addProperty("endingDate", format(parking.endingDate));
        answer.addProperty("amount", round(amount));
        answer.addProperty("infraction", false);
        return answer;
    }

    /**
     * LoadParkingResponse; a running start/stop parking shows the minutes and price so far. The
     * app drops a parking without street, feeType or parkingType.
     */
    private JsonObject parkingAco(Parking parking) {
        LocationRoutes.Street street = mLocations.street(parking.streetId);
        LocationRoutes.Fee fee = fee(street, parking.feeTypeId);
        boolean running = parking.parkingTypeId == START_STOP && parking.stateId == ACTIVE;
        int duration = running ? minutes(parking.startingDate, new Date()) : parking.duration;
        JsonObject aco = new JsonObject();
        aco.addProperty("id", parking.id);
        aco.addProperty("licensePlate", parking.licensePlate);
        aco.addProperty("amount", running ? price(fee, duration, parking.benefit) : parking.amount);
        aco.addProperty("duration", duration);
        aco.addProperty("date", format(parking.date));
        aco.addProperty("startingDate", format(parking.startingDate));
        aco.addProperty("endingDate", format(parking.endingDate));
        aco.addProperty("merchantParking", false);
        aco.add("street", mLocations.streetAco(street));
        aco.add("parkingType", named(parking.parkingTypeId, parking.parkingTypeId == PERIOD ? "Período" : "Início e fim"));
        aco.add("parkingMethod", named(1, "Aplicação"));
        JsonObject payment = new JsonObject();
        payment.addProperty("id", parking.paymentTypeId);
        payment.addProperty("description", parking.paymentTypeId == MB_WAY ? "MB WAY" : "Saldo");
        aco.add("parkingPaymentType", payment);
        aco.addProperty("parkingPaymentTypeId", parking.paymentTypeId);
        aco.add("feeType", named(fee.id, fee.name));
        aco.add("state", named(parking.stateId, STATES[parking.stateId]));
        if (parking.latitude != null) {
            JsonObject location = new JsonObject();
            location.addProperty("latitude", parking.latitude);
            location.addProperty("longitude", parking.longitude);
            aco.add("vehicleLocation", location);
        }
        JsonArray benefits = new JsonArray();
        if (parking.benefit != null) benefits.add(parking.benefit);
        aco.add("benefits", benefits);
        return aco;
    }

    /** DriverParkingACO: amount in cents, the street with its zone. */
    private JsonObject driverParkingAco(Parking parking) {
        JsonObject aco = parkingAco(parking);
        aco.addProperty("amount", Math.round(aco.get("amount").getAsDouble() * 100));
        LocationRoutes.Street street = mLocations.street(parking.streetId);
        JsonObject zone = new JsonObject();
        zone.addProperty("id", street.zoneId);
        zone.addProperty("name", mLocations.zone(street.zoneId).name);
        JsonObject streetAco = new JsonObject();
        streetAco.addProperty("id", street.id);
        streetAco.addProperty("name", street.name);
        streetAco.add("zone", zone);
        aco.add("street", streetAco);
        return aco;
    }

    private static JsonElement named(int id, String name) {
        JsonObject aco = new JsonObject();
        aco.addProperty("id", id);
        aco.addProperty("name", name);
        return aco;
    }

    /** The requested start ("yyyy-MM-dd HH:mm:ss"), or now when it is earlier or missing. */
    private static Date startingDate(String date) {
        Date now = new Date();
        if (date == null) return now;
        try {
            Date asked = format().parse(date);
            return asked.after(now) ? asked : now;
        } catch (ParseException e) {
            return now;
        }
    }

    /** Whole minutes from start to end, rounded up, one at least. */
    private static int minutes(Date start, Date end) {
        return (int) Math.max(1, (end.getTime() - start.getTime() + TimeUnit.MINUTES.toMillis(1) - 1) / TimeUnit.MINUTES.toMillis(1));
    }

    private static Date plusMinutes(Date date, int minutes) {
        Calendar calendar = Calendar.getInstance(API_ZONE);
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, minutes);
        return calendar.getTime();
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat(ApiServer.DATE_FORMAT);
        format.setTimeZone(API_ZONE);
        return format;
    }

    static String format(Date date) {
        return format().format(date);
    }
}
