// Stand-in for the Google Maps Android API: a marker placed on the map, made from its MarkerOptions.
package com.google.android.gms.maps.model;

public final class Marker {
	private final LatLng mPosition;
	private final String mSnippet;
	private final BitmapDescriptor mIcon;

	/** Called by the stand-in's GoogleMap.addMarker. */
	public Marker(MarkerOptions options) {
		mPosition = options.getPosition();
		mSnippet = options.getSnippet();
		mIcon = options.getIcon();
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getSnippet() {
		return mSnippet;
	}

	/** Used by the stand-in's map view to draw the marker. */
	public BitmapDescriptor getIcon() {
		return mIcon;
	}
}
