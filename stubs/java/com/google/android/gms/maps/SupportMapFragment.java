// Stand-in for the Google Maps Android API: the support fragment that hosts a map. The map
// exists as soon as the fragment does; its view is the stand-in's plain map view (see GoogleMap).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap mMap = new GoogleMap();

	/**
	 * Never null here; the real getMap gives null until the map is ready.
	 */
	public GoogleMap getMap() {
		return mMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return mMap.createView(inflater.getContext());
	}

	@Override
	public void onDestroyView() {
		mMap.releaseView();
		super.onDestroyView();
	}
}
