package com.seldavan.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The location area of the stand-in API server: countries, each entity's cities (explorations),
 * their zones and paid streets, and each street's weekly schedule and holidays.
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
        /** The city's time zone (a tz database id); Europe/Lisbon when none is given. */
        String zoneId;
        double latitude;
        double longitude;
        int entityId;

        TimeZone timeZone() {
            return TimeZone.getTimeZone(zoneId == null ? "Europe/Lisbon" : zoneId);
        }

        /**
         * The zone's standard offset from UTC, in whole hours (CityACO's timezone): the app adds
         * the device's daylight saving time to it.
         */
        int timezone() {
            return timeZone().getRawOffset() / 3600000;
        }

        /** MapExplorationACO. */
        JsonObject explorationAco() {
            JsonObject aco = new JsonObject();
            aco.addProperty("alias", id);
            aco.addProperty("name", name);
            aco.addProperty("timezone", timezone());
            aco.addProperty("latitude", latitude);
            aco.addProperty("longitude", longitude);
            return aco;
        }

        /** CityACO: currentTime is the city's wall-clock time. */
        JsonObject aco() {
            SimpleDateFormat format = new SimpleDateFormat(ApiServer.DATE_FORMAT);
            format.setTimeZone(timeZone());
            JsonObject aco = new JsonObject();
            aco.addProperty("id", id);
            aco.addProperty("name", name);
            aco.addProperty("timezone", timezone());
            aco.addProperty("currentTime", format.format(new Date()));
            return aco;
        }
    }

    /** A zone of a city. */
    public static class Zone {
        int id;
        String name;
        String cityId;
    }

    /**
     * A paid street (or street section): its drawn locations, weekly schedule (weekDay 1 =
     * Monday .. 7 = Sunday, periods "HH:mm:ss") and fees.
     */
    public static class Street {
        int id;
        String name;
        int zoneId;
        String colour;
        /** The name of the street's fee (v2 fees); the zone's name when none is given. */
        String tariff;
        List<Location> locations = new ArrayList<>();
        List<WeekDay> schedule = new ArrayList<>();
        List<Fee> fees = new ArrayList<>();
    }

    /**
     * A fee of a street (parking.FeeACO): id is the fee type (1 time, 2 day, 3 week, 4 month);
     * intervals are bands of minutes from..to, amount the price in the entity's currency for
     * parking up to the band's end.
     */
    public static class Fee {
        int id;
        String name;
        List<FeeInterval> intervals = new ArrayList<>();
        List<FreeInterval> freeIntervals = new ArrayList<>();
    }

    /** FeeIntervalACO. */
    public static class FeeInterval {
        int from;
        int to;
        double amount;
    }

    /** FeeFreeIntervalACO: from and to are "HH:mm:ss". */
    public static class FreeInterval {
        String from;
        String to;
        int period;
    }

    /** A drawn part of a street: typeId 1 a line, 2 a polygon; points are [latitude, longitude]. */
    public static class Location {
        int typeId;
        List<double[]> points = new ArrayList<>();
    }

    /** ScheduleWeekDayACO. */
    public static class WeekDay {
        int weekDay;
        List<Period> periods = new ArrayList<>();
    }

    /** ScheduleTimePeriodACO. */
    public static class Period {
        String start;
        String end;
    }

    /** A holiday of a city: no paid parking on that day. */
    public static class Holiday {
        int id;
        String cityId;
        int day;
        int month;
        String description;
    }

    public void register(ApiServer server) {
        server.route("GET", "/v1/countries", call -> call.page(mStore.table("countries", Country.class)));
        server.route("GET", "/v1/entities/{e}/explorations", call -> {
            List<JsonObject> cities = new ArrayList<>();
            for (City city : cities(call.entity().id)) {
                cities.add(city.aco());
            }
            return call.page(cities);
        });
        server.route("GET", "/v1/entities/{e}/explorations/{city}/zones", call -> {
            City city = city(call);
            List<JsonObject> zones = new ArrayList<>();
            for (Zone zone : mStore.table("zones", Zone.class)) {
                if (zone.cityId.equals(city.id)) zones.add(zoneAco(zone));
            }
            return call.page(zones);
        });
        server.route("GET", "/v1/entities/{e}/explorations/{city}/streets", call -> {
            City city = city(call);
            List<JsonObject> streets = new ArrayList<>();
            for (Street street : mStore.table("streets", Street.class)) {
                if (zone(street.zoneId).cityId.equals(city.id)) streets.add(streetAco(street));
            }
            return call.page(streets);
        });
        server.route("GET", "/v1/entities/{e}/zones/{zone}/streets", call -> {
            Zone zone = zone(call.intParam("zone"));
            if (city(zone.cityId).entityId != call.entity().id) throw ApiError.noRoute("zone " + zone.id);
            List<JsonObject> streets = new ArrayList<>();
            for (Street street : mStore.table("streets", Street.class)) {
                if (street.zoneId == zone.id) streets.add(streetAco(street));
            }
            return call.page(streets);
        });
        server.route("GET", "/v1/entities/{e}/streets/{s}/schedule", call -> call.page(week(street(call), call.query("startingDate"))));
        // The holidays of the street's city between startingDate and endingDate (days, inclusive).
        server.route("GET", "/v1/entities/{e}/streets/{s}/holidays", call -> {
            Street street = street(call);
            String cityId = zone(street.zoneId).cityId;
            int from = monthDay(call.query("startingDate"), 0);
            int to = monthDay(call.query("endingDate"), 1231);
            List<JsonObject> holidays = new ArrayList<>();
            for (Holiday holiday : mStore.table("holidays", Holiday.class)) {
                int day = holiday.month * 100 + holiday.day;
                boolean within = from <= to ? from <= day && day <= to : day >= from || day <= to;
                if (holiday.cityId.equals(cityId) && within) {
                    JsonObject aco = new JsonObject();
                    aco.addProperty("holidayId", holiday.id);
                    aco.addProperty("day", holiday.day);
                    aco.addProperty("month", holiday.month);
                    aco.addProperty("description", holiday.description);
                    aco.addProperty("explorationAlias", cityId);
                    holidays.add(aco);
                }
            }
            return call.page(holidays);
        });
    }

    /**
     * The street's schedule for the seven days from date's week day on ("yyyy-MM-dd...", Monday
     * when there is none), that day first; a day without paid periods comes with none.
     */
    static List<WeekDay> week(Street street, String date) {
        int first = date == null || date.length() < 10 ? 1 : LocalDate.parse(date.substring(0, 10)).getDayOfWeek().getValue();
        List<WeekDay> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            WeekDay day = new WeekDay();
            day.weekDay = (first - 1 + i) % 7 + 1;
            for (WeekDay paid : street.schedule) {
                if (paid.weekDay == day.weekDay) day.periods = paid.periods;
            }
            week.add(day);
        }
        return week;
    }

    /** month * 100 + day of a "yyyy-MM-dd..." date, or otherwise when there is none. */
    private static int monthDay(String date, int otherwise) {
        if (date == null || date.length() < 10) return otherwise;
        return Integer.parseInt(date.substring(5, 7)) * 100 + Integer.parseInt(date.substring(8, 10));
    }

    List<City> cities(int entityId) {
        List<City> cities = new ArrayList<>();
        for (City city : mStore.table("cities", City.class)) {
            if (city.entityId == entityId) cities.add(city);
        }
        return cities;
    }

    City city(String id) {
        for (City city : mStore.table("cities", City.class)) {
            if (city.id.equals(id)) return city;
        }
        throw ApiError.noRoute("city " + id);
    }

    /** The city in the path ({city}), which must be the entity's ({e}). */
    private City city(Call call) {
        City city = city(call.param("city"));
        if (city.entityId != call.entity().id) throw ApiError.noRoute("city " + city.id);
        return city;
    }

    Zone zone(int id) {
        for (Zone zone : mStore.table("zones", Zone.class)) {
            if (zone.id == id) return zone;
        }
        throw ApiError.noRoute("zone " + id);
    }

    Street street(int id) {
        for (Street street : mStore.table("streets", Street.class)) {
            if (street.id == id) return street;
        }
        throw ApiError.noRoute("street " + id);
    }

    /** The street in the path ({s}), which must be the entity's ({e}). */
    Street street(Call call) {
        Street street = street(call.intParam("s"));
        if (city(zone(street.zoneId).cityId).entityId != call.entity().id) throw ApiError.noRoute("street " + street.id);
        return street;
    }

    /** LoadExplorationZonesResponse and CityZoneACO: the zone with its city as "exploration". */
    JsonObject zoneAco(Zone zone) {
        JsonObject aco = new JsonObject();
        aco.addProperty("id", zone.id);
        aco.addProperty("name", zone.name);
        aco.add("exploration", city(zone.cityId).aco());
        return aco;
    }

    /** ZoneStreetACO. */
    JsonObject streetAco(Street street) {
        JsonObject aco = new JsonObject();
        aco.addProperty("id", street.id);
        aco.addProperty("name", street.name);
        aco.add("zone", zoneAco(zone(street.zoneId)));
        return aco;
    }

    /** Whether date (in the street's city) falls in a paid period of its schedule, holidays aside. */
    boolean isPaid(Street street, Date date) {
        City city = city(zone(street.zoneId).cityId);
        Calendar calendar = Calendar.getInstance(city.timeZone());
        calendar.setTime(date);
        for (Holiday holiday : mStore.table("holidays", Holiday.class)) {
            if (holiday.cityId.equals(city.id) && holiday.month == calendar.get(Calendar.MONTH) + 1
                    && holiday.day == calendar.get(Calendar.DAY_OF_MONTH)) {
                return false;
            }
        }
        int weekDay = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        String time = String.format("%02d:%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        for (WeekDay day : street.schedule) {
            if (day.weekDay != weekDay) continue;
            for (Period period : day.periods) {
                if (period.start.compareTo(time) <= 0 && time.compareTo(period.end) < 0) return true;
            }
        }
        return false;
    }

    /** The street's locations as MapStreetLocationACO, each path Google-polyline encoded. */
    JsonArray locationAcos(Street street) {
        JsonArray locations = new JsonArray();
        for (Location location : street.locations) {
            JsonObject type = new JsonObject();
            type.addProperty("id", location.typeId);
            type.addProperty("name", location.typeId == 2 ? "polygon" : "polyline");
            JsonObject aco = new JsonObject();
            aco.add("type", type);
            String path = encode(location.points);
            aco.addProperty("path", path);
            aco.addProperty("originalsPath", path);
            locations.add(aco);
        }
        return locations;
    }

    /** The encoded polyline algorithm format (5 decimal places, zigzag, 5-bit chunks). */
    static String encode(List<double[]> points) {
        StringBuilder path = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, path);
            encodeValue(lng - lastLng, path);
            lastLat = lat;
            lastLng = lng;
        }
        return path.toString();
    }

    private static void encodeValue(long value, StringBuilder path) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            path.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        path.append((char) (value + 63));
    }
}
