// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps Android API), written from the
// app's calls (CheckOutView: findFragmentById(R.id.map), getMapAsync(OnMapReadyCallback)).
// An androidx Fragment, inflatable from a <fragment> tag; it shows an empty view and hands over one
// state-keeping GoogleMap (the same one on every getMapAsync call).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
