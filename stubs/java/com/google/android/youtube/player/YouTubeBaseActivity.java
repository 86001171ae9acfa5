// Stand-in for the YouTube Android Player API: the activity base that hosts YouTubePlayerViews.
// The stand-in's player views need nothing from their activity, so it is a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
