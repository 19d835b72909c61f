/*
 * Declares street storage operations and the flat row type that combines a street with its zone
 * and city for map display.
 */
package com.seldavan.iparque.database.dao;

import com.seldavan.iparque.database.entities.Street;

import java.util.List;

public interface StreetDao {
    void insertOrIgnore(Street... streets);

    void insertOrUpdate(Street... streets);

    List<Street> getAll();

    int deleteAll();

    /**
     * Returns the number of rows removed for the given entityId.
     */
    int deleteAllFromEntity(int entityId);

    List<MapStreetData> getMapStreetData(int entityId);


    class MapStreetData {
        public int streetId;
        public String streetColor;
        public String streetName;

        public int zoneId;
        public String zoneName;

        public String cityName;
        public String cityAlias;
        public int cityLatitude;
        public int cityLongitude;
        public int cityTimezone;
    }
}
