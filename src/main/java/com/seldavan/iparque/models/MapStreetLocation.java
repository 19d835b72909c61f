/*
 * Holds one shape of a street with its location type, as either a list of points or a pair of
 * encoded polyline strings. When built from strings, pathToPoints decodes both with PolyUtil and
 * derives the point list, flagging each point that also appears in the originals path. fromACO
 * takes that route only when the ACO carries no point list. toACO sends back the point list and
 * type, not the encoded strings.
 */
package com.seldavan.iparque.models;

import com.seldavan.sdk.iparque.models.ACOAdapter;
import com.seldavan.sdk.iparque.models.location.GpsLocationACO;
import com.seldavan.sdk.iparque.models.location.MapStreetLocationACO;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.List;

public class MapStreetLocation implements ACOAdapter<MapStreetLocationACO> {

    private static final String TAG = "MapStreetLocation";

    private MapStreetLocationType mType;

    private String mPath;

    private String mOriginalsPath;

    private List<GpsLocation> mPoints;

    public MapStreetLocation() {

    }

    /**
     * Leaves both path strings null, so getPath and getOriginalsPath return null for shapes built
     * from points.
     */
    public MapStreetLocation(MapStreetLocationType type, List<GpsLocation> points) {
        mType = type;
        mPoints = points;
    }

    public MapStreetLocation(MapStreetLocationType type, String path, String originalsPath) {
        mType = type;
        mPath = path;
        mOriginalsPath = originalsPath;
        // Points are decoded once here and kept alongside the source strings.
        mPoints = MapStreetLocation.pathToPoints(path, originalsPath);
    }

    public MapStreetLocationType getType() {
        return mType;
    }

    public List<GpsLocation> getPoints() {
        return mPoints;
    }

    public String getPath() {
        return mPath;
    }

    public String getOriginalsPath() {
        return mOriginalsPath;
    }

    @Override
    public ACOAdapter fromACO(MapStreetLocationACO aco) {
        List<GpsLocationACO> points = aco.getPoints();
        MapStreetLocation mapStreetLocation;

        // A non-null point list wins even if the ACO also carries paths; an empty list gives a
        // shape with no points.
        if(points != null) {
            List<GpsLocation> gpsLocations = new ArrayList<>();

            for (int i = 0; i < points.size(); i++)
                gpsLocations.add(i, (GpsLocation) new GpsLocation().fromACO(points.get(i)));

            mapStreetLocation = new MapStreetLocation(
                    (MapStreetLocationType) new MapStreetLocationType().fromACO(aco.getType()),
                    gpsLocations);
        }
        else {
            mapStreetLocation = new MapStreetLocation(
                    (MapStreetLocationType) new MapStreetLocationType().fromACO(aco.getType()),
                    aco.getPath(),
                    aco.getOriginalsPath());
        }

        return mapStreetLocation;
    }

    @Override
    public MapStreetLocationACO toACO() {
        List<GpsLocation> points = getPoints();
        List<GpsLocationACO> mappedPoints = new ArrayList<>();

        for (int i=0; i<points.size(); i++)
            mappedPoints.add(i, points.get(i).toACO());

        return new MapStreetLocationACO(this.getType().toACO(), mappedPoints);
    }

    /**
     * Decodes the Google encoded polyline format. Example: a path decoding to three points, of
     * which only the first and last appear in the originals path, yields orders 1, 2, 3 with
     * original flags true, false, true.
     */
    public static List<GpsLocation> pathToPoints(String path, String originalsPath)
    {
        List<GpsLocation> locations = new ArrayList<>();
        List<LatLng> polylinePoints = PolyUtil.decode(path);
        List<LatLng> polylineOriginals = PolyUtil.decode(originalsPath);

        int i=0; for(LatLng point : polylinePoints) {
            // contains uses LatLng.equals, an exact coordinate match, so a point counts as
            // original only when both strings decode to the very same values; each lookup scans
            // the originals list, so cost grows with the product of both point counts.
            locations.add(i, new GpsLocation(i+1, point.latitude, point.longitude, polylineOriginals.contains(point)));
            i++;
        }

        return locations;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
