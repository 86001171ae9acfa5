/*
 * Plays one YouTube video in an embedded player, taking the id from the launching intent's extras
 * and finishing at once when the id is absent. The activity itself is passed as the initialization
 * listener, so onInitializationSuccess loads the video once the player is ready. If building the
 * player view runs out of memory, the video opens in an external app through a vnd.youtube URI,
 * and this activity finishes when that app returns.
 */
package com.telnoto.leroymerlin.pdf.videos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.telnoto.leroymerlin.R;

/**
 * An activity that plays a YouTube video, based on the given {@link #EXTRA_VIDEOID}.
 */
public class VideoPlayerActivity extends YouTubeFailureRecoveryActivity {
	public static final String EXTRA_VIDEOID = "video_id";
	/**
	 * Marks the external-app fallback so onActivityResult can tell its return apart from other
	 * results.
	 */
	private static final int ERROR_ACTION_REQUEST_CODE = 545432;

	public YouTubePlayer player;
	private String mVideoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getIntent().getExtras();
		if (args != null && args.containsKey(EXTRA_VIDEOID)) {
			mVideoId = args.getString(EXTRA_VIDEOID);
		} else {
			finish();
			return;
		}

		try {
			setContentView(R.layout.fragment_video_player);

			YouTubePlayerView playerView = (YouTubePlayerView) findViewById(R.id.youtubeplayer);
			playerView.initialize(getString(R.string.google_api_key), this);

		} catch (OutOfMemoryError e) {
			// Fall back to the external YouTube app when the embedded player cannot be created
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + mVideoId));
			startActivityForResult(intent, ERROR_ACTION_REQUEST_CODE);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ERROR_ACTION_REQUEST_CODE) {
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return (YouTubePlayerView) findViewById(R.id.youtubeplayer);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// A restored player resumes from saved state, so the video is loaded only on a fresh
		// start.
		if (!wasRestored) {

			this.player = player;
			this.player.loadVideo(mVideoId);

		}
	}

}
