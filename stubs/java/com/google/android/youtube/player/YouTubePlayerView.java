// Stand-in for the YouTube Android Player API: the player's view. No playback: initialising always
// succeeds, and the player shows the id of the video it was asked to load.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
	private final TextView mVideoText;

	public YouTubePlayerView(Context context) {
		this(context, null);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVideoText = new TextView(context);
		addView(mVideoText);
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		YouTubePlayer player = new YouTubePlayer() {
			@Override
			public void loadVideo(String videoId) {
				mVideoText.setText("Vídeo: " + videoId);
			}
		};
		// Always succeeds at once, unlike the real API, which can report failure.
		listener.onInitializationSuccess(this, player, false);
	}
}
