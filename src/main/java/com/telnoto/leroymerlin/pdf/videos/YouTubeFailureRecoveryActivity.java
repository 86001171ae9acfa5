package com.telnoto.leroymerlin.pdf.videos;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.telnoto.leroymerlin.R;

/**
 * Base for activities with a YouTube player: a failed initialisation shows the recovery dialog
 * when the user can fix it (and retries when it returns), else a short message.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {
	/**
	 * Lets onActivityResult recognise the return from the recovery dialog.
	 */
	private static final int RECOVERY_DIALOG_REQUEST = 1;

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			Toast.makeText(this, R.string.youtube_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Retries whatever resultCode came back, so a dialog the user cancelled also triggers one
		// more attempt.
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// The user may have fixed the problem (e.g. updated the YouTube app): try again.
			getYouTubePlayerProvider().initialize(getString(R.string.google_api_key), this);
		}
	}

	/**
	 * The player that is initialised again after recovery.
	 */
	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
