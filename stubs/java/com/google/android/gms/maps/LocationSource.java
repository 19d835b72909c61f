// Stand-in for Google Maps' LocationSource (play-services-maps needs the Play services app, which
// this machine lacks): where a map's my-location layer takes its fixes from.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
