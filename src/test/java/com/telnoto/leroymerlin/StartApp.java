package com.telnoto.leroymerlin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The app's start (not a test: the test run skips this class; the README's start command names
 * it). Starts the feed server stand-in, launches the manifest's launcher activity in Robolectric,
 * lets its loaders and delayed posts run and prints what the front screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Marked as a test so that the Robolectric runner sets up the Android environment it runs in.
     */
    @Test
    public void start() throws Exception {
        // Started before the activity is built, so requests made during setup can reach it.
        feeds.FeedServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // loaders run on real threads; their results and the delayed slide-ins run on the main looper
        for (int i = 0; i < 100 && ((AppCompatActivity) activity).getSupportLoaderManager().hasRunningLoaders(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // idleFor advances the looper clock instead of sleeping, so the three seconds cost no real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        System.out.println("Action bar: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        for (int id : new int[] {R.id.fliers, R.id.learn, R.id.shops}) {
            System.out.println("Row: " + ((TextView) activity.findViewById(id)).getText().toString().replace('\n', ' '));
        }
        TextView badge = (TextView) activity.findViewById(R.id.fliers_num);
        System.out.println("New fliers badge: " + (badge.getVisibility() == View.VISIBLE ? badge.getText() : "(hidden)"));
        // Null when no alert dialog has been shown at all.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
    }
}
