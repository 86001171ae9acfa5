package com.telnoto.leroymerlin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnoto.leroymerlin.common.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class ProbeTmainTest extends AppTestBase {
    @Test
    public void probe() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        int seven = 0, other = 0;
        for (int i = 0; i < 15; i++) {
            app().getSharedPreferences("com.telnoto.leroymerlin.sharedprerences", 0).edit().clear().commit();
            LeroyMerlinApplication.getFrontImageFile().delete();
            MainActivity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            Bitmap first = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.front_image)).getDrawable()).getBitmap();
            waitFor(() -> !a.getSupportLoaderManager().hasRunningLoaders());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            String t = ((TextView) a.findViewById(R.id.learn)).getText().toString();
            if (t.contains("7")) seven++; else { other++; System.out.println("RACE: " + t); }
            Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.front_image)).getDrawable()).getBitmap();
            Bitmap file = Utils.decodeSampledBitmapFromFile(LeroyMerlinApplication.getFrontImageFile(), 100, 100);
            Bitmap res = Utils.decodeSampledBitmapFromResource(a.getResources(), R.drawable.front, 100, 100);
            System.out.println("first recycled " + first.isRecycled() + " shown==first " + (shown == first) + " sameFile " + shown.sameAs(file) + " sameRes " + shown.sameAs(res) + " px " + Integer.toHexString(shown.getPixel(60, 100)) + " respx " + Integer.toHexString(res.getPixel(60, 100))
                + " badge " + a.findViewById(R.id.fliers_num).getVisibility() + " learnvis " + a.findViewById(R.id.learn).getVisibility());
        }
        System.out.println("SEVEN " + seven + " OTHER " + other);
    }
}
