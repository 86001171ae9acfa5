/*
 * Robolectric tests of the launcher screen. Each test seeds stored preferences or files, launches
 * the activity from the package's launch intent, waits for its loaders, and then checks one of
 * these: the rows, the new-fliers badge, the update and rating dialogs, the front image, or where
 * each row leads. A test can call launch more than once, and each later launch sees the
 * preferences and files the earlier ones wrote; several tests depend on that.
 */
package com.telnoto.leroymerlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnoto.leroymerlin.apihelper.SharedHelper;
import com.telnoto.leroymerlin.apihelper.Version;
import com.telnoto.leroymerlin.common.Utils;
import com.telnoto.leroymerlin.license.SettingsTextContainerActivity;
import com.telnoto.leroymerlin.pdf.PdfListActivity;
import com.telnoto.leroymerlin.shops.ShopsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

public class MainActivityTest extends AppTestBase {

    /**
     * Builds the activity from the manifest's launch intent, as a home-screen start would, then
     * waits until no support loader is running, so loader results are already applied when the
     * caller asserts.
     */
    private MainActivity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> !a.getSupportLoaderManager().hasRunningLoaders());
        return a;
    }

    /**
     * Returns null when no fragment has the tag, which is how tests assert that a dialog did not
     * appear.
     */
    private static AlertDialog dialog(MainActivity a, String tag) {
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : (AlertDialog) f.getDialog();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Bitmap frontImage(MainActivity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.front_image)).getDrawable()).getBitmap();
    }

    @Test
    public void frontScreenShowsRowsLearnCountAndNewFliersBadge() throws Exception {
        MainActivity a = launch();
        assertEquals("Inicio", a.getSupportActionBar().getTitle());
        // Before the main looper is advanced, the shops row is still invisible. The two-second
        // idle below runs the delayed posts that make all three rows visible.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.shops).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int id : new int[] {R.id.fliers, R.id.learn, R.id.shops}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        assertEquals("Tiendas\nEncuentra tu tienda más cercana", text(a, R.id.shops));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fliers_num).getVisibility());
        // Both fliers count as new because neither file is on disk yet. The next test creates both
        // files, and the badge hides.
        assertEquals("2", text(a, R.id.fliers_num));
        // the first launch may count the guides before the videos feed is stored: the next one counts both
        assertEquals("Aprende\n7 guías y vídeos", text(launch(), R.id.learn));
    }

    @Test
    public void badgeHiddenWhenTheAvailableFliersAreOnDisk() throws Exception {
        // Empty files at the paths Utils derives from the two flier URLs are enough for them to
        // count as on disk. createNewFile returns false for an existing file, so this also checks
        // the test starts without them.
        assertTrue(Utils.getFileFromUrl("http://feeds.example/content/pdf/folleto_navidad.pdf").createNewFile());
        assertTrue(Utils.getFileFromUrl("http://feeds.example/content/pdf/especial_banos.pdf").createNewFile());
        MainActivity a = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.fliers_num).getVisibility());
    }

    @Test
    public void higherAppVersionShowsDialogThatOpensTheStore() throws Exception {
        MainActivity a = launch();
        AlertDialog d = dialog(a, "version_dialog");
        assertTrue(d.isShowing());
        assertEquals("Nueva versión", shadowOf(d).getTitle().toString());
        // The positive button must start a VIEW intent for this package's store page. Idling the
        // main looper first lets the click's handling run before the started intent is read.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.telnoto.leroymerlin", store.getDataString());
    }

    @Test
    public void frontImageDownloadedOnlyWhenItsNumberRises() throws Exception {
        // A stored frontImage of 0 makes the feed's image number count as a rise, so this launch
        // downloads the image to the file below.
        Version stored = new Version();
        stored.frontImage = 0;
        SharedHelper.instance(app()).setVersion(stored);
        File front = LeroyMerlinApplication.getFrontImageFile();
        MainActivity a = launch();
        assertTrue(front.exists());
        Bitmap downloaded = Utils.decodeSampledBitmapFromFile(front, 100, 100);
        assertTrue(frontImage(a).sameAs(downloaded));
        // The shown bitmap must not match the bundled drawable, which shows the downloaded file is
        // the one displayed.
        assertFalse(frontImage(a).sameAs(Utils.decodeSampledBitmapFromResource(a.getResources(), R.drawable.front, 100, 100)));

        // After a known modification time is set, a second launch must leave it unchanged. The
        // first launch stored the new version, so the number no longer rises and the file is not
        // rewritten.
        assertTrue(front.setLastModified(1000));
        MainActivity again = launch();
        assertEquals(1000, front.lastModified());
        assertTrue(frontImage(again).sameAs(downloaded));
    }

    @Test
    public void ratingDialogOnFifthSessionAfterThirtyDaysUntilTurnedOff() throws Exception {
        SharedHelper sh = SharedHelper.instance(app());
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, -31);
        sh.compareDates(first);
        // Thirty-one days back is past the time limit. With four sessions stored, the next launch
        // still shows no dialog and the one after it does.
        sh.setOpenedSessions(4);
        assertNull(dialog(launch(), "rating_dialog"));

        MainActivity a = launch();
        AlertDialog d = dialog(a, "rating_dialog");
        assertEquals("Valora la aplicación", shadowOf(d).getTitle().toString());
        // Ticking the check box before the positive button turns the dialog off. That is why
        // setting the count back to 5 at the end still gives no dialog.
        d.findViewById(R.id.wifi_dialog_reanswer_check).performClick();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Unlike the version dialog, the rating dialog opens the store through the market scheme.
        assertEquals("market://details?id=com.telnoto.leroymerlin", store.getDataString());

        sh.setOpenedSessions(5);
        assertNull(dialog(launch(), "rating_dialog"));
    }

    @Test
    public void noRatingDialogOnFifthSessionBeforeThirtyDays() throws Exception {
        SharedHelper sh = SharedHelper.instance(app());
        Calendar first = Calendar.getInstance();
        // Twenty-nine days back is under the limit, so five sessions alone show no dialog.
        first.add(Calendar.DAY_OF_MONTH, -29);
        sh.compareDates(first);
        sh.setOpenedSessions(5);
        assertNull(dialog(launch(), "rating_dialog"));
        assertEquals(5, (int) sh.getOpenedSessions());
    }

    @Test
    public void rowsAndLicencesOpenTheirScreens() throws Exception {
        MainActivity a = launch();
        a.findViewById(R.id.fliers_layout).performClick();
        Intent fliers = shadowOf(a).getNextStartedActivity();
        assertEquals(PdfListActivity.class.getName(), fliers.getComponent().getClassName());
        // The fliers and learn rows both open PdfListActivity and differ only in the PDF_TYPE_KEY
        // extra.
        assertEquals(Utils.PdfType.FLIER, fliers.getSerializableExtra("PDF_TYPE_KEY"));
        a.findViewById(R.id.learn).performClick();
        assertEquals(Utils.PdfType.GUIDE, shadowOf(a).getNextStartedActivity().getSerializableExtra("PDF_TYPE_KEY"));
        a.findViewById(R.id.shops).performClick();
        assertEquals(ShopsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The license button and the action bar's home item each start the licence text screen.
        // Two started intents are therefore read back in order, each carrying the raw licenses
        // resource id.
        a.findViewById(R.id.buttonLicense).performClick();
        shadowOf(a).clickMenuItem(android.R.id.home);
        for (int i = 0; i < 2; i++) {
            Intent licences = shadowOf(a).getNextStartedActivity();
            assertEquals(SettingsTextContainerActivity.class.getName(), licences.getComponent().getClassName());
            assertEquals(R.raw.licenses, licences.getIntExtra("__textid", 0));
        }
    }
}
