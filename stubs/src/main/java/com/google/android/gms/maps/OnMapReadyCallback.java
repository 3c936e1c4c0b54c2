// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps Android API), written from
// the app's calls (CheckOutView implements it, OderDetailView subclasses it anonymously).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
