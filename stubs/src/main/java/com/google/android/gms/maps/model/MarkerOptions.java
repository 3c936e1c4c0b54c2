// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Maps Android API), written from the
// app's calls: position, title, draggable, icon.
package com.google.android.gms.maps.model;

/**
 * Keeps only position, title, draggable and icon and is not Parcelable, unlike the Maps class,
 * which implements Parcelable and has more options.
 */
public final class MarkerOptions {

    private LatLng position;
    private String title;
    private boolean draggable;
    private BitmapDescriptor icon;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
