package com.seldavan.stubs.api;

/**
 * The location area of the stand-in API server: the countries, and the cities (explorations) of
 * each entity.
 */
public class LocationRoutes {
    private final Store mStore;

    public LocationRoutes(Store store) {
        mStore = store;
    }

    /** CountryACO. */
    public static class Country {
        int id;
        String name;
        String code;
    }

    /** A city (exploration) of an entity; its id is the alias the app keys cities by. */
    public static class City {
        String id;
        String name;
        int timezone;
        double latitude;
        double longitude;
        int entityId;
    }

    public void register(ApiServer server) {
        server.route("GET", "/v1/countries", call -> call.page(mStore.table("countries", Country.class)));
    }
}
