// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps needs the Play services app,
// which this machine lacks).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
