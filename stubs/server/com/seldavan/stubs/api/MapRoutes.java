package com.seldavan.stubs.api;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The map area of the stand-in API server: an entity's paid streets with their encoded paths.
 * A request with a cacheDate at or after the seed's mapUpdated date gets upToDate and no items.
 */
public class MapRoutes {
    private final Store mStore;
    private final LocationRoutes mLocations;

    public MapRoutes(Store store) {
        mStore = store;
        mLocations = new LocationRoutes(store);
    }

    public void register(ApiServer server) {
        server.route("GET", "/v1/entities/{e}/streets", call -> {
            int entityId = call.entity().id;
            String cacheDate = call.query("cacheDate");
            String updated = mStore.setting("mapUpdated") == null ? "" : mStore.setting("mapUpdated").getAsString();
            List<JsonObject> streets = new ArrayList<>();
            boolean upToDate = cacheDate != null && !cacheDate.isEmpty() && cacheDate.compareTo(updated) >= 0;
            if (!upToDate) {
                for (LocationRoutes.Street street : mStore.table("streets", LocationRoutes.Street.class)) {
                    LocationRoutes.Zone zone = mLocations.zone(street.zoneId);
                    LocationRoutes.City city = mLocations.city(zone.cityId);
                    if (city.entityId != entityId) continue;
                    JsonObject mapZone = new JsonObject();
                    mapZone.addProperty("id", zone.id);
                    mapZone.addProperty("name", zone.name);
                    mapZone.add("exploration", city.explorationAco());
                    JsonObject aco = new JsonObject();
                    aco.addProperty("id", street.id);
                    aco.addProperty("name", street.name);
                    aco.add("zone", mapZone);
                    aco.add("locations", mLocations.locationAcos(street));
                    aco.addProperty("colour", street.colour);
                    streets.add(aco);
                }
            }
            Call.Page<JsonObject> page = call.page(streets);
            page.upToDate = upToDate;
            return page;
        });
    }
}
