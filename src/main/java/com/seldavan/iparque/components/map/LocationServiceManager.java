/*
 * Wraps the Android LocationManager to get fine-location permission, register GPS and network
 * updates, and keep the best fix seen so far. handledPermissionCheck either enables the providers
 * at once or starts requestLocationPermission, whose result comes back through
 * onRequestPermissionsResult. Every fix, whether live or last-known, passes through
 * processLocation. processLocation keeps the fix only if isBetterLocation prefers it, then pushes
 * the current fix to both the LocationServiceManagerListener and the map's LocationSource
 * listener. The provider enable and disable callbacks flip a static flag shared by all instances,
 * so enabled and disabled events are sent only on real transitions.
 */
package com.seldavan.iparque.components.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.seldavan.iparque.BaseApplication;
import com.seldavan.iparque.R;
import com.google.android.gms.maps.LocationSource;

import java.util.List;

public class LocationServiceManager implements LocationListener, LocationSource, ActivityCompat.OnRequestPermissionsResultCallback {

    private final String TAG = "LocationServiceManager";
    /**
     * Request code sent with the permission request; onRequestPermissionsResult acts on a grant
     * only when this code comes back.
     */
    private final int LOCATION_PERMISSION_REQUEST = 180;
    /**
     * Minimum time in milliseconds and minimum distance in metres between updates, both passed to
     * requestLocationUpdates.
     */
    private final int UPDATES_DELAY = 1000;
    private final int SIGNIFICANT_DISTANCE = 3;
    /**
     * Age window in milliseconds for isBetterLocation: a fix more than 30000 ms newer always wins,
     * and one more than 30000 ms older always loses.
     */
    private final int LOCATION_TIME_THRESHOLD = 30000;
    /**
     * Largest accuracy loss in metres that a newer fix may have and still replace the current one.
     */
    private final int LOCATION_ACCURACY_THRESHOLD = 200;
    /**
     * A fix from this provider may replace a current fix from a different provider.
     */
    private final String PREFERRED_PROVIDER = LocationManager.GPS_PROVIDER;
    private Activity mActivity;
    private LocationManager mLocationManager;
    private LocationServiceManagerListener mListener;
    /**
     * Best fix accepted so far; mLastKnownLocation holds the fix it replaced, as saved by
     * setCurrentLocation.
     */
    private Location mCurrentLocation;
    private Location mLastKnownLocation;
    /**
     * Static, so it is shared across instances; true while GPS or network is enabled. It gates the
     * provider callbacks so that listeners hear only on/off changes.
     */
    private static boolean mHasProviderEnabled;
    /**
     * The map's location consumer; set in activate and cleared in deactivate, so fixes reach the
     * map only while it is active.
     */
    private OnLocationChangedListener mGoogleMapLocationListener;

    public interface LocationServiceManagerListener {
        void onLocationUpdate(Location location);
        void onLocationEnabled();
        void onLocationDisabled();
    }


    /**
     * An activity that implements LocationServiceManagerListener is registered automatically. The
     * shared provider flag is reset to the current state on each construction.
     */
    public LocationServiceManager(Activity activity) {
        mActivity = activity;
        mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        if (mActivity instanceof LocationServiceManagerListener)
            setListener((LocationServiceManagerListener) mActivity);
        mHasProviderEnabled = isLocationProviderAvailable();
    }


    public void setListener(LocationServiceManagerListener listener) {
        mListener = listener;
    }


    public boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Chooses between three paths: a rationale dialog that then asks again, a dialog that opens
     * the app's system settings when the blocked mark is set, or a direct request.
     */
    public void requestLocationPermission() {

        // Provide an additional rationale to the user. This would happen if the user denied the
        // permission previously.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {

            new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.location_access)
                    .setMessage(R.string.rationale_location_message)
                    .setPositiveButton(R.string.ok, (dialog, which) ->
                            requestPermissionDialog()
                    ).create().show();

        } else {

            // The blocked mark is set in onRequestPermissionsResult after a denial for which the
            // system no longer shows its prompt, so only the settings screen can grant access.
            if (BaseApplication.getInstance().isLocationBlocked()) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.enable_location_permission)
                        .setMessage(R.string.enable_location_permission_message)
                        .setPositiveButton(R.string.app_settings, (dialog, which) -> {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                            intent.setData(uri);
                            mActivity.startActivity(intent);
                        })
                        .setNegativeButton(R.string.cancel, null);
                builder.create().show();

            } else {
                requestPermissionDialog();
            }

        }

    }


    private void requestPermissionDialog() {
        // Location permission has not been granted yet. Request it directly.
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                LOCATION_PERMISSION_REQUEST);
    }


    // Callback received when a permissions request has been completed.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // A grant starts updates, lifts the blocked mark and tells the listener when a provider is on.
        if (requestCode == LOCATION_PERMISSION_REQUEST && hasLocationPermission()) {
            enableLocationProviders();
            BaseApplication.getInstance().setLocationBlocked(false);
            if (mListener != null && isLocationProviderAvailable())
                mListener.onLocationEnabled();
        } else {

            // After a denial, a false rationale result means the system will not prompt again, so
            // later requests are routed to the settings dialog.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.ACCESS_FINE_LOCATION))
                BaseApplication.getInstance().setLocationBlocked(true);
        }
    }


    /**
     * Returns true only when permission is already held and updates have been registered. False
     * means a dialog or request is pending, and the outcome arrives later in
     * onRequestPermissionsResult.
     */
    public boolean handledPermissionCheck() {

        if (hasLocationPermission()) {
            enableLocationProviders();
            return true;
        } else {
            requestLocationPermission();
            return false;
        }

    }


    /**
     * Counts only enabled providers, and only GPS or network; any other enabled provider leaves
     * this false.
     */
    public boolean isLocationProviderAvailable() {
        List<String> mProviderList = mLocationManager.getProviders(true);
        boolean isProviderAvailable = mProviderList.contains(LocationManager.GPS_PROVIDER) || mProviderList.contains(LocationManager.NETWORK_PROVIDER);

        Log.d(TAG, "isLocationProviderAvailable: " + isProviderAvailable);
        return isProviderAvailable;
    }


    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged: " + location);
        processLocation(location);
    }


    /**
     * The candidate is compared first, and the current fix is sent out even when the candidate is
     * rejected, so each incoming fix notifies both consumers once any fix exists. A null candidate
     * with no current fix notifies no one.
     */
    private void processLocation(Location location) {

        if (isBetterLocation(location, mCurrentLocation)) {
            setCurrentLocation(location);
        }

        if (mCurrentLocation == null)
            return;

        if (mListener != null)
            mListener.onLocationUpdate(mCurrentLocation);

        if (mGoogleMapLocationListener != null)
            mGoogleMapLocationListener.onLocationChanged(mCurrentLocation);
    }


    /**
     * A null argument clears the current fix but keeps the previous one, so a later
     * fetchLastKnownLocation can still fall back on it.
     */
    private void setCurrentLocation(Location location) {
        if (mCurrentLocation != null)
            mLastKnownLocation = mCurrentLocation;

        mCurrentLocation = location;
    }



    /**
     * Asks each enabled GPS or network provider for one fix delivered to onLocationChanged.
     * Returns false when neither is enabled, or on a SecurityException, which also starts the
     * permission request.
     */
    public boolean requestLocationUpdate() {
        if (!isLocationProviderAvailable())
            return false;

        for (String provider : mLocationManager.getProviders(true)) {
            if (provider.equals(LocationManager.GPS_PROVIDER) || provider.equals(LocationManager.NETWORK_PROVIDER)) {
                try {
                    mLocationManager.requestSingleUpdate(provider, this, null);
                } catch (SecurityException e) {
                    requestLocationPermission();
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Picks the better of the system's cached fix and the previous fix before processLocation
     * compares it with the current one. If the system returns null, isBetterLocation(previous,
     * null) is true, so the previous fix is used.
     */
    private void fetchLastKnownLocation(String provider) {
        Location lastKnownLocation = mLocationManager.getLastKnownLocation(provider);

        if ((mLastKnownLocation != null) && isBetterLocation(mLastKnownLocation, lastKnownLocation))
            lastKnownLocation = mLastKnownLocation;

        processLocation(lastKnownLocation);
    }


    private void fetchLastKnownLocation() {
        // getProviders(false) includes disabled providers, so cached fixes from any of them are
        // considered.
        for (String provider : mLocationManager.getProviders(false)) {
            fetchLastKnownLocation(provider);
        }
    }


    @Override
    public void onProviderEnabled(String provider) {
        Log.d(TAG, "onProviderEnabled: provider = " + provider);

        // The cached fix is processed on every enable, even when the flag below is already set.
        fetchLastKnownLocation(provider);

        // Only the first provider to come on after all were off re-requests fixes and notifies the
        // listener.
        if (!mHasProviderEnabled && isLocationProviderAvailable()) {
            mHasProviderEnabled = true;
            requestLocationUpdate();

            if (mListener != null)
                mListener.onLocationEnabled();
        }
    }


    @Override
    public void onProviderDisabled(String provider) {
        Log.d(TAG, "onProviderDisabled: provider = " + provider);

        // Fires only when GPS and network are both off. The current fix is cleared, so
        // getCurrentLocation returns null until a new fix arrives.
        if (mHasProviderEnabled && !isLocationProviderAvailable()) {
            mHasProviderEnabled = false;
            setCurrentLocation(null);

            if (mListener != null)
                mListener.onLocationDisabled();
        }
    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }



    public void enableLocationProviders() {
        // Both the GPS and the network provider are registered.
        boolean hasProviderAvailable = requestLocationUpdates(LocationManager.GPS_PROVIDER);
        // The call is on the left of the OR so that network updates are requested even when GPS
        // already succeeded; short-circuiting would skip it otherwise.
        hasProviderAvailable = requestLocationUpdates(LocationManager.NETWORK_PROVIDER) || hasProviderAvailable;

        if (hasProviderAvailable)
            fetchLastKnownLocation();
        else
            Log.d(TAG, "enableLocationProviders: No available providers.");
    }


    /**
     * Returns true once the provider is registered; an unknown provider or missing permission is
     * logged and gives false.
     */
    private boolean requestLocationUpdates(String provider) {
        try {
            mLocationManager.requestLocationUpdates(provider, UPDATES_DELAY, SIGNIFICANT_DISTANCE, this);
            return true;
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "isProviderAvailable: Provider '" + provider + "' not available");
            e.printStackTrace();
        } catch (SecurityException e) {
            Log.d(TAG, "isProviderAvailable: Access to provider '" + provider + "' not granted");
            e.printStackTrace();
        }
        return false;
    }


    /**
     * The listener is told location is disabled before updates are removed, even if providers are
     * still on; the shared flag is left unchanged.
     */
    public void disableLocationProviders() {
        if (mListener != null)
            mListener.onLocationDisabled();

        mLocationManager.removeUpdates(this);
    }


    public Location getCurrentLocation() {
        Log.d(TAG, "getCurrentLocation: " + mCurrentLocation);
        return mCurrentLocation;
    }


    /**
     * Example: the current network fix is at time 0 with 10 m accuracy, and a GPS fix arrives at
     * 10000 ms with 50 m accuracy. timeDelta is 10000, within the window. accuracyDelta is 40,
     * neither better nor over 200. The fix is newer and from the preferred provider, so it wins. A
     * network fix at 40000 ms wins on age alone.
     */
    private boolean isBetterLocation(Location newLocation, Location currentLocation) {
        if (newLocation == null) {
            return false;
        }

        // A new location is always better than no location
        if (currentLocation == null)
            return true;

        // Check whether the new location fix is newer or older
        long timeDelta = newLocation.getTime() - currentLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > LOCATION_TIME_THRESHOLD;
        boolean isSignificantlyOlder = timeDelta < -LOCATION_TIME_THRESHOLD;
        boolean isNewer = timeDelta > 0;

        // If it's been more than thirty seconds since the current location, use the new location
        // because the user has likely moved
        if (isSignificantlyNewer) {
            return true;
            // If the new location is more than thirty seconds older, it must be worse
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (newLocation.getAccuracy() - currentLocation.getAccuracy());
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > LOCATION_ACCURACY_THRESHOLD;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = newLocation.getProvider().equals(currentLocation.getProvider());

        boolean isFromPreferredProvider = newLocation.getProvider().equals(PREFERRED_PROVIDER);

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && (isFromSameProvider || isFromPreferredProvider)) {
            return true;
        }
        return false;
    }


    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mGoogleMapLocationListener = onLocationChangedListener;

        Log.d(TAG, "activate: " + mCurrentLocation);

        // Sends the cached fix at once so the map shows a position without waiting for the next
        // update.
        if (mCurrentLocation != null)
            mGoogleMapLocationListener.onLocationChanged(mCurrentLocation);
    }


    @Override
    public void deactivate() {
        mGoogleMapLocationListener = null;
    }

}
