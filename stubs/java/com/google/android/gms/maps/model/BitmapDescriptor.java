// Stand-in for the Google Maps Android API: a marker image, here the drawable resource it comes from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	/** Used by the stand-in's map view to draw the marker. */
	public int getResourceId() {
		return mResourceId;
	}
}
