package com.seldavan.stubs.api;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The merchant area of the stand-in API server: the merchants a driver (user) owns at an entity.
 */
public class MerchantRoutes {
    private final Store mStore;

    public MerchantRoutes(Store store) {
        mStore = store;
    }

    /** MerchantACO, with the id of the driver (user) who owns it. */
    public static class Merchant {
        int id;
        int userId;
        String name;
        String email;
        String vat;
        String address;
        String state;
        String zipCode;
        String phone;
        int financerId;
        int entityId;
        int sectorId;
        int countryId;
    }

    public void register(ApiServer server) {
        server.route("GET", "/v1/merchants/fromUser/{userId}", call -> {
            int userId = call.intParam("userId");
            int entityId = call.intQuery("entityId", 0);
            List<JsonObject> merchants = new ArrayList<>();
            for (Merchant merchant : mStore.table("merchants", Merchant.class)) {
                if (merchant.userId == userId && (entityId == 0 || merchant.entityId == entityId)) {
                    JsonObject aco = ApiServer.GSON.toJsonTree(merchant).getAsJsonObject();
                    aco.remove("userId");
                    merchants.add(aco);
                }
            }
            return call.page(merchants);
        });
    }
}
