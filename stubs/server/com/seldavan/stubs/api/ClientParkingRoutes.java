package com.seldavan.stubs.api;

import com.google.gson.JsonObject;
import com.seldavan.sdk.iparque.exceptions.DriverNoBalanceException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A merchant's parking for a client's plate (CreateParkingForClientRequest): a time voucher model
 * (its value is the minutes) on a street, priced from the street's time fee (type 1: the amount of
 * the band that holds the duration) and paid from the balance of the model's merchant's owner at
 * the entity. The infraction flag tells that the plate got an unpaid notice there today, which the
 * parking then justifies.
 */
public class ClientParkingRoutes {
    private final Store mStore;
    private final LocationRoutes mLocations;
    private final VoucherRoutes mVouchers;

    public ClientParkingRoutes(Store store) {
        mStore = store;
        mLocations = new LocationRoutes(store);
        mVouchers = new VoucherRoutes(store);
    }

    /** A client's parking paid by a merchant. */
    public static class ClientParking {
        int id;
        int entityId;
        int streetId;
        int merchantId;
        int modelId;
        String licensePlate;
        Date startingDate;
        Date endingDate;
        int duration;
        double amount;
    }

    /** SaveParkingResponse of a new client parking (ParkingRoutes hands on the driver's call). */
    public Object createForClient(Call call) {
        int entityId = call.entity().id;
        LocationRoutes.Street street = mLocations.street(call);
        VoucherRoutes.Model model = mVouchers.model(call.integer("clientParkingModelId"));
        MerchantRoutes.Merchant merchant = mVouchers.merchant(model.merchantId);
        Driver owner = mStore.driver(merchant.userId);
        ClientParking parking = new ClientParking();
        parking.entityId = entityId;
        parking.streetId = street.id;
        parking.merchantId = merchant.id;
        parking.modelId = model.id;
        parking.licensePlate = call.string("licensePlate");
        parking.duration = (int) model.value;
        parking.amount = price(street, parking.duration);
        if (owner.balance(entityId) < parking.amount) throw new ApiError(400, DriverNoBalanceException.class);
        parking.startingDate = date(call.string("startingDate"));
        parking.endingDate = new Date(parking.startingDate.getTime() + parking.duration * 60000L);
        parking.id = mStore.nextId("clientParkings");
        owner.move(entityId, -parking.amount, "Estacionamento de cliente " + parking.licensePlate);
        mStore.table("clientParkings", ClientParking.class).add(parking);

        JsonObject answer = new JsonObject();
        answer.addProperty("parkingId", parking.id);
        answer.addProperty("bActive", true);
        answer.addProperty("duration", parking.duration);
        answer.addProperty("startingDate", ApiServer.format(parking.startingDate));
        answer.addProperty("endingDate", ApiServer.format(parking.endingDate));
        answer.addProperty("amount", parking.amount);
        answer.addProperty("infraction", noticedToday(entityId, parking.licensePlate));
        return answer;
    }

    private static double price(LocationRoutes.Street street, int minutes) {
        double amount = 0;
        for (LocationRoutes.Fee fee : street.fees) {
            if (fee.id != 1) continue;
            for (LocationRoutes.FeeInterval band : fee.intervals) {
                amount = band.amount;
                if (minutes <= band.to) break;
            }
        }
        return amount;
    }

    private boolean noticedToday(int entityId, String licensePlate) {
        String today = ApiServer.format(new Date()).substring(0, 10);
        for (NoticeRoutes.Notice notice : mStore.table("notices", NoticeRoutes.Notice.class)) {
            if (notice.entityId == entityId && !notice.paid && notice.licensePlate.equalsIgnoreCase(licensePlate)
                    && ApiServer.format(notice.date).startsWith(today)) return true;
        }
        return false;
    }

    private static Date date(String date) {
        try {
            return date == null ? new Date() : new SimpleDateFormat(ApiServer.DATE_FORMAT).parse(date);
        } catch (ParseException e) {
            return new Date();
        }
    }
}
