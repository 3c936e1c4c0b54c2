// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps Android API), written from
// the app's calls: made by BitmapDescriptorFactory.fromResource, handed to MarkerOptions.icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** For tests: the drawable resource the icon was made from. */
    public int getResourceId() {
        return resourceId;
    }
}
