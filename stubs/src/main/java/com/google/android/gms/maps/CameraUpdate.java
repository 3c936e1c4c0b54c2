// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps Android API), written from the app's
// calls: made by CameraUpdateFactory, handed to GoogleMap.moveCamera / animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    CameraPosition getPosition() {
        return position;
    }
}
