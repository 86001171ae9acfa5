/*
 * Checks under Robolectric that the video player activity shows the id passed in the "video_id"
 * extra and stays open, and that it finishes straight away when launched without that extra.
 */
package com.telnoto.leroymerlin.pdf.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnoto.leroymerlin.AppTestBase;
import com.telnoto.leroymerlin.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VideoPlayerActivityTest extends AppTestBase {

    @Test
    public void playsTheGivenVideoAndFinishesWithoutOne() {
        Intent intent = new Intent(app(), VideoPlayerActivity.class).putExtra("video_id", "Kx9_Lm2-Pq4");
        VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        ViewGroup player = (ViewGroup) a.findViewById(R.id.youtubeplayer);
        // The player view's first child carries the text, which must be the prefix followed by the
        // given id.
        assertEquals("Vídeo: Kx9_Lm2-Pq4", ((TextView) player.getChildAt(0)).getText().toString());
        assertFalse(a.isFinishing());

        a = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(app(), VideoPlayerActivity.class)).setup().get();
        assertTrue(a.isFinishing());
    }
}
