// Stand-in for com.google.android.gms.maps.MapFragment (Google Maps Android API), written from the app's
// calls (OderDetailView: getFragmentManager().findFragmentById(R.id.map), getMapAsync(OnMapReadyCallback)).
// A framework android.app.Fragment, inflatable from a <fragment> tag; it shows an empty view and hands
// over one state-keeping GoogleMap (the same one on every getMapAsync call).
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
