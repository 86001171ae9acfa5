// Stand-in for the YouTube Android Player API: why a player could not be initialised.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;

public enum YouTubeInitializationResult {
	SUCCESS,
	SERVICE_MISSING,
	NETWORK_ERROR,
	INTERNAL_ERROR;

	/** Only a missing player service can be fixed by the user (by installing it). */
	public boolean isUserRecoverableError() {
		return this == SERVICE_MISSING;
	}

	/** A plain dialog; there is no service to install here, so requestCode is not used. */
	public AlertDialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("El servicio del reproductor de YouTube no está instalado.")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
