package com.seldavan.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The entity area of the stand-in API server: the entities a driver sees (with balance, cities and
 * the entity contracts still to accept), the default entity, entity contracts, and the entity's
 * and the app's key-value configs.
 */
public class EntityRoutes {
    private final Store mStore;

    public EntityRoutes(Store store) {
        mStore = store;
    }

    public void register(ApiServer server) {
        server.route("GET", "/v1/drivers/{a}/entities", call -> {
            Driver driver = call.driver();
            List<JsonObject> entities = new ArrayList<>();
            for (Store.Entity entity : mStore.entities()) {
                entities.add(driverEntity(entity, driver));
            }
            return call.page(entities);
        });
        server.route("GET", "/v1/drivers/{a}/entities/{e}", call -> driverEntity(call.entity(), call.driver()));
        server.route("POST", "/v1/drivers/{a}/defaultEntity", call -> {
            Driver driver = call.driver();
            Store.Entity entity = mStore.entity(call.integer("entityId"));
            if (entity == null) throw ApiError.noRoute("entity " + call.integer("entityId"));
            driver.defaultEntityId = entity.id;
            return driverEntity(entity, driver);
        });
        // The path calls it driverId, but it takes the auth token, as the app sends (the SDK's
        // paymentWithBalance documents its {driverId} as the driver's access token too).
        server.route("POST", "/v1/drivers/{driverId}/entities/{e}/contracts", call -> {
            Driver driver = call.driver("driverId");
            int contractId = call.integer("contractId");
            for (Store.EntityContract contract : call.entity().contracts) {
                if (contract.id == contractId) {
                    if (!driver.entityContracts.contains(contractId)) driver.entityContracts.add(contractId);
                    return Call.success();
                }
            }
            throw ApiError.noRoute("entity contract " + contractId);
        });
        server.route("GET", "/v1/entities/{e}/configs", call -> call.page(configs(call.entity().configs, call.query("config"))));
        server.route("GET", "/v1/configs", call -> call.page(configs(mStore.table("configs", Store.Config.class), call.query("config"))));
    }

    /** The configs named in keys ("k1,k2,"), or all of them when keys is empty. */
    private static List<Store.Config> configs(List<Store.Config> configs, String keys) {
        if (keys == null || keys.isEmpty()) return configs;
        List<String> names = Arrays.asList(keys.split(","));
        List<Store.Config> chosen = new ArrayList<>();
        for (Store.Config config : configs) {
            if (names.contains(config.key)) chosen.add(config);
        }
        return chosen;
    }

    /**
     * DriverEntityACO: the entity, whether it is the driver's default (current), the driver's
     * balance there, its cities (MapExplorationACO) and the contracts the driver has yet to accept.
     */
    private JsonObject driverEntity(Store.Entity entity, Driver driver) {
        JsonObject aco = entity.aco();
        aco.addProperty("current", driver.defaultEntityId == entity.id);
        aco.add("balance", BalanceRoutes.currency(entity, driver.balance(entity.id)));
        JsonArray cities = new JsonArray();
        for (LocationRoutes.City city : mStore.table("cities", LocationRoutes.City.class)) {
            if (city.entityId == entity.id) cities.add(city.explorationAco());
        }
        aco.add("cities", cities);
        JsonArray contracts = new JsonArray();
        for (Store.EntityContract contract : entity.contracts) {
            if (!driver.entityContracts.contains(contract.id)) contracts.add(ApiServer.GSON.toJsonTree(contract));
        }
        aco.add("contracts", contracts);
        return aco;
    }
}
