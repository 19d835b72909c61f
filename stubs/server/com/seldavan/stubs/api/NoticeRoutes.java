package com.seldavan.stubs.api;

import com.google.gson.JsonObject;
import com.seldavan.sdk.iparque.exceptions.DriverNoEnoughBalanceException;
import com.seldavan.sdk.iparque.exceptions.DriverVehiclesNotValidatedException;
import com.seldavan.sdk.iparque.exceptions.InvalidDriverVatNumberException;
import com.seldavan.sdk.iparque.exceptions.NoticeNotPayableException;
import com.seldavan.sdk.iparque.exceptions.RequiredDriverVatNumberException;
import com.seldavan.sdk.iparque.exceptions.RequiredDriverVehiclesException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The notice (fine) area of the stand-in API server. A driver sees the notices of the plates of
 * his validated vehicles, which takes a valid VAT number; he pays them from his balance or gets an
 * ATM reference for them, which his payment history lists.
 */
public class NoticeRoutes {
    private final Store mStore;

    public NoticeRoutes(Store store) {
        mStore = store;
    }

    /** A notice of an entity: NoticeACO's members, payable while not paid. */
    public static class Notice {
        int id;
        int entityId;
        String number;
        String city;
        String street;
        String zone;
        String licensePlate;
        Date date;
        String infraction;
        String infringedStandards;
        double amount;
        boolean paid;
    }

    public void register(ApiServer server) {
        server.route("GET", "/v1/entities/{e}/drivers/{a}/notices", call -> {
            boolean unpaid = call.flag("unpaid");
            List<JsonObject> notices = new ArrayList<>();
            for (Notice notice : notices(call.entity().id, call.driver())) {
                if (!unpaid || !notice.paid) notices.add(aco(notice));
            }
            return call.page(notices);
        });
        server.route("POST", "/v1/entities/{e}/drivers/{a}/notices/paymentWithBalance", call -> {
            Driver driver = call.driver();
            int entityId = call.entity().id;
            List<Notice> chosen = chosen(call, notices(entityId, driver));
            double total = 0;
            for (Notice notice : chosen) {
                total += notice.amount;
            }
            if (driver.balance(entityId) < total) throw new ApiError(400, DriverNoEnoughBalanceException.class);
            for (Notice notice : chosen) {
                notice.paid = true;
                driver.move(entityId, -notice.amount, "Pagamento do aviso " + notice.number);
            }
            return Call.success();
        });
        server.route("POST", "/v1/entities/{e}/notices/payments/generateNoticePayment", call -> {
            List<Notice> entityNotices = new ArrayList<>();
            for (Notice notice : mStore.table("notices", Notice.class)) {
                if (notice.entityId == call.entity().id) entityNotices.add(notice);
            }
            List<Notice> chosen = chosen(call, entityNotices);
            double total = 0;
            for (Notice notice : chosen) {
                total += notice.amount;
            }
            PaymentRoutes.Payment payment = new PaymentRoutes(mStore).reference(call, "notices", total, "Pagamento de avisos");
            for (Notice notice : chosen) {
                payment.noticeIds.add(notice.id);
            }
            // The request names no driver: the reference is his who sees these notices, the
            // driver whose validated vehicle has their plate.
            for (VehicleRoutes.Vehicle vehicle : mStore.table("vehicles", VehicleRoutes.Vehicle.class)) {
                if (vehicle.validated && vehicle.licensePlate.equalsIgnoreCase(chosen.get(0).licensePlate)) payment.driverId = vehicle.driverId;
            }
            return PaymentRoutes.details(payment);
        });
    }

    /**
     * The driver's notices at the entity: those of his validated vehicles' plates. He needs a
     * valid VAT number and validated vehicles.
     */
    private List<Notice> notices(int entityId, Driver driver) {
        if (driver.vatNumber == null || driver.vatNumber.isEmpty()) throw new ApiError(400, RequiredDriverVatNumberException.class);
        if (!validVat(driver.vatNumber)) throw new ApiError(400, InvalidDriverVatNumberException.class);
        List<String> plates = new ArrayList<>();
        boolean any = false;
        for (VehicleRoutes.Vehicle vehicle : new VehicleRoutes(mStore).vehicles(driver)) {
            any = true;
            if (vehicle.validated) plates.add(vehicle.licensePlate.toUpperCase());
        }
        if (!any) throw new ApiError(400, RequiredDriverVehiclesException.class);
        if (plates.isEmpty()) throw new ApiError(400, DriverVehiclesNotValidatedException.class);
        List<Notice> notices = new ArrayList<>();
        for (Notice notice : mStore.table("notices", Notice.class)) {
            if (notice.entityId == entityId && plates.contains(notice.licensePlate.toUpperCase())) notices.add(notice);
        }
        return notices;
    }

    /** The notices named by the body's noticeIds ("3,7") among notices; each must be unpaid. */
    private static List<Notice> chosen(Call call, List<Notice> notices) {
        List<Notice> chosen = new ArrayList<>();
        for (String id : String.valueOf(call.string("noticeIds")).split(",")) {
            Notice found = null;
            for (Notice notice : notices) {
                if (id.trim().equals(String.valueOf(notice.id))) found = notice;
            }
            if (found == null || found.paid) throw new ApiError(400, NoticeNotPayableException.class);
            chosen.add(found);
        }
        return chosen;
    }

    /** A Portuguese VAT number (NIF): nine digits, the last a mod-11 check digit. */
    private static boolean validVat(String vat) {
        if (!vat.matches("\\d{9}")) return false;
        int sum = 0;
        for (int i = 0; i < 8; i++) {
            sum += (vat.charAt(i) - '0') * (9 - i);
        }
        int check = 11 - sum % 11;
        return (check >= 10 ? 0 : check) == vat.charAt(8) - '0';
    }

    private static JsonObject aco(Notice notice) {
        JsonObject aco = ApiServer.GSON.toJsonTree(notice).getAsJsonObject();
        aco.remove("entityId");
        aco.remove("paid");
        aco.addProperty("state", notice.paid ? "Pago" : "Por pagar");
        aco.addProperty("payable", !notice.paid);
        return aco;
    }
}
