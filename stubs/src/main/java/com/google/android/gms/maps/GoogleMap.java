// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps Android API), written from the app's
// calls: addMarker, addPolyline, clear, moveCamera, animateCamera, getCameraPosition.
// The map renderer can't run here: this map only keeps what the app puts on it, so that a test can read
// it back (getMarkers(), getPolylines(), getCameraPosition()).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        if (options == null) {
            throw new NullPointerException("PolylineOptions must not be null");
        }
        polylines.add(options);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.getPosition();
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.getPosition();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** For tests: the markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** For tests: the polylines on the map, oldest first. */
    public List<PolylineOptions> getPolylines() {
        return polylines;
    }
}
