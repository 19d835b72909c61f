/*
 * Builds City, Zone and Street models from location API objects, nesting them so a street builds
 * its zone and a zone builds its city. Every path ends in createCity, which copies the timezone
 * offset and any server-supplied current time. createCity also attaches the shared
 * TrustTimeProvider, but only once that provider reports it is updated. Each call creates fresh
 * City and Zone instances, so two streets built from the same zone data do not share objects.
 */
package com.seldavan.iparque.factories;

import android.util.Log;

import com.seldavan.iparque.models.City;
import com.seldavan.iparque.models.Street;
import com.seldavan.iparque.models.Zone;
import com.seldavan.iparque.providers.TrustTimeProvider;
import com.seldavan.sdk.iparque.models.location.CityACO;
import com.seldavan.sdk.iparque.models.location.CityZoneACO;
import com.seldavan.sdk.iparque.models.location.ZoneStreetACO;
import com.seldavan.sdk.iparque.responses.location.LoadExplorationZonesResponse;

import org.joda.time.LocalDateTime;

public class TrustTimeModelFactory {

    private static final String TAG = "TTModelFactory";

    public static City createCity(CityACO cityACO, TrustTimeProvider timeProvider) {
        Log.d(TAG, "Creating city...");
        City city = new City(cityACO.getId(), cityACO.getName());
        city.setTimeZoneHourOffset(cityACO.getTimezone());

        // When the server sends no current time, setCurrentTime is not called and the city keeps
        // whatever its constructor set.
        if (cityACO.getCurrentTime() != null) {
            city.setCurrentTime(LocalDateTime.fromDateFields(cityACO.getCurrentTime()).toDateTime());
        }

        // The provider is attached only after it has been updated; now() is then called once
        // immediately and its return value is ignored.
        if (timeProvider.isUpdated()) {
            city.setTimeProvider(timeProvider);
            city.now();
        }

        return city;
    }

    public static Zone createZone(CityZoneACO zoneACO, TrustTimeProvider timeProvider) {
        Log.d(TAG, "Creating zone...");
        City city = createCity(zoneACO.getCity(), timeProvider);

        return new Zone(zoneACO.getId(), zoneACO.getName(), city);
    }

    /**
     * Works like the CityZoneACO overload, but reads from an exploration-zones response and logs
     * under a different tag.
     */
    public static Zone createZone(LoadExplorationZonesResponse zone, TrustTimeProvider timeProvider) {
        Log.d("ParkingZone", "Creating zone...");
        City city = createCity(zone.getCity(), timeProvider);

        return new Zone(zone.getId(), zone.getName(), city);
    }

    public static Street createStreet(ZoneStreetACO streetACO, TrustTimeProvider timeProvider) {
        Log.d(TAG, "Creating street...");

        // The street's zone is rebuilt from the nested zone object, which in turn rebuilds its
        // city through the same time provider.
        Zone zone = createZone(streetACO.getZone(), timeProvider);
        return new Street(streetACO.getId(), streetACO.getName(), zone);
    }
}
