// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps Android API), written from the app's
// calls: what GoogleMap.addMarker returns. It keeps the marker's options so that a test can read them.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public boolean isDraggable() {
        return options.isDraggable();
    }

    /** For tests: the icon it was given, null for the default marker. */
    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }
}
