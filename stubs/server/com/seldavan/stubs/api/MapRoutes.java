package com.seldavan.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The map area of the stand-in API server: an entity's paid streets with their encoded paths (a
 * request with a cacheDate at or after the seed's mapUpdated date gets upToDate and no items), and
 * a street's fee as v2 fee intervals: the fee's types and the week's paid periods (its timetable),
 * valid over the seed's feeValidity, for every payment medium.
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
        server.route("GET", "/v2/entities/{e}/streets/{s}/fees", call -> {
            LocationRoutes.Street street = mLocations.street(call);
            JsonArray validity = mStore.setting("feeValidity").getAsJsonArray();
            String from = validity.get(0).getAsString();
            String to = validity.get(1).getAsString();
            String date = call.query("currentDate");
            List<JsonObject> intervals = new ArrayList<>();
            if (date == null || (from.substring(0, 10).compareTo(date) <= 0 && date.substring(0, 10).compareTo(to) <= 0)) {
                JsonArray types = new JsonArray();
                for (LocationRoutes.Fee fee : street.fees) {
                    JsonObject type = new JsonObject();
                    type.addProperty("id", fee.id);
                    type.addProperty("name", fee.name);
                    JsonArray bands = new JsonArray();
                    for (LocationRoutes.FeeInterval interval : fee.intervals) {
                        JsonObject band = new JsonObject();
                        band.addProperty("from", interval.from);
                        band.addProperty("to", interval.to);
                        band.addProperty("amount", interval.amount);
                        bands.add(band);
                    }
                    type.add("intervals", bands);
                    if (!fee.intervals.isEmpty()) type.addProperty("amount", fee.intervals.get(fee.intervals.size() - 1).amount);
                    types.add(type);
                }
                String name = street.tariff != null ? street.tariff : mLocations.zone(street.zoneId).name;
                JsonObject fee = new JsonObject();
                fee.addProperty("id", street.id);
                fee.addProperty("name", name);
                fee.add("types", types);
                JsonObject interval = new JsonObject();
                interval.addProperty("id", street.id);
                interval.addProperty("name", name);
                interval.addProperty("startingDate", from);
                interval.addProperty("endingDate", to);
                interval.addProperty("parkingLocationId", street.id);
                interval.add("fee", fee);
                interval.add("timetable", ApiServer.GSON.toJsonTree(LocationRoutes.week(street, null)));
                intervals.add(interval);
            }
            return call.page(intervals);
        });
    }
}
