// Stand-in for the Google Maps Android API: no map tiles. The map keeps its camera and markers;
// its view is a clickable surface (a click is a map click at the camera's target) with a line
// showing the camera and one clickable line per marker (its position, its icon as background).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GoogleMap {

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 0);
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private OnMapClickListener mOnMapClickListener;
	private OnMarkerClickListener mOnMarkerClickListener;

	// The view, while the fragment has one
	private TextView mCameraText;
	private LinearLayout mMarkerList;

	GoogleMap() {
	}

	public CameraPosition getCameraPosition() {
		return mCamera;
	}

	public void animateCamera(CameraUpdate update) {
		mCamera = new CameraPosition(update.target, update.zoom);
		showCamera();
	}

	public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
		animateCamera(update);
		// The move is instant; the callback comes later on the main thread, as after an animation.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFinish();
			}
		});
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		if (mMarkerList != null) {
			mMarkerList.addView(markerView(mMarkerList.getContext(), marker));
		}
		return marker;
	}

	public void clear() {
		mMarkers.clear();
		if (mMarkerList != null) {
			mMarkerList.removeAllViews();
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		// No my-location layer in the stand-in.
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mOnMapClickListener = listener;
	}

	View createView(Context context) {
		FrameLayout surface = new FrameLayout(context);
		surface.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnMapClickListener != null) {
					// The real map passes the tapped point; here every click reports the camera
					// target, which is (0, 0) until the camera first moves.
					mOnMapClickListener.onMapClick(mCamera.target);
				}
			}
		});

		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		mCameraText = new TextView(context);
		column.addView(mCameraText);

		ScrollView scroll = new ScrollView(context);
		mMarkerList = new LinearLayout(context);
		mMarkerList.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(mMarkerList);
		column.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		surface.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		showCamera();
		for (Marker marker : mMarkers) {
			mMarkerList.addView(markerView(context, marker));
		}
		return surface;
	}

	void releaseView() {
		mCameraText = null;
		mMarkerList = null;
	}

	private void showCamera() {
		if (mCameraText != null) {
			mCameraText.setText(String.format(Locale.US, "Cámara: %.4f, %.4f zoom %.1f",
					mCamera.target.latitude, mCamera.target.longitude, mCamera.zoom));
		}
	}

	private View markerView(Context context, final Marker marker) {
		TextView view = new TextView(context);
		view.setText(String.format(Locale.US, "%.4f, %.4f",
				marker.getPosition().latitude, marker.getPosition().longitude));
		if (marker.getIcon() != null) {
			view.setBackgroundResource(marker.getIcon().getResourceId());
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnMarkerClickListener != null) {
					// The listener's boolean result is ignored here; on the real map a false
					// result lets the default happen, moving the camera to the marker and opening
					// its info window.
					mOnMarkerClickListener.onMarkerClick(marker);
				}
			}
		});
		return view;
	}
}
