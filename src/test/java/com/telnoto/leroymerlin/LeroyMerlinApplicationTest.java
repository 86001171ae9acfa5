/*
 * Robolectric tests of app-wide behaviour: push registration and the APID toast, the
 * notification-opened broadcast, crash recording, the licences page and the guides analytics
 * event. Each test drives real components through the shared base, which resets the process
 * statics after every test.
 */
package com.telnoto.leroymerlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.telnoto.leroymerlin.license.SettingsTextContainerActivity;
import com.telnoto.leroymerlin.pdf.PdfListActivity;
import com.telnoto.leroymerlin.common.Utils;
import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LeroyMerlinApplicationTest extends AppTestBase {

    private LeroyMerlinApplication leroy() {
        return (LeroyMerlinApplication) app();
    }

    @Test
    public void startRegistersForPushAndShowsTheApid() {
        // The APID must already exist when the test starts, so registration happens while the
        // application starts.
        String apid = PushManager.shared().getAPID();
        assertNotNull(apid);
        leroy().showAPID(app());
        assertEquals(apid, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openedNotificationBringsUpTheApp() {
        // Setting the package limits the broadcast to this app's receivers, and idling the main
        // looper then delivers it.
        app().sendBroadcast(new Intent(PushManager.ACTION_NOTIFICATION_OPENED).setPackage(app().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void crashIsRecordedAndReturned() {
        assertEquals("", leroy().getCrashes(app()));
        // Calls the default handler directly instead of throwing, so the recording path runs on
        // the test thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(leroy().getCrashes(app()).contains("IllegalStateException: boom"));
    }

    @Test
    public void licencesButtonOpensThePageWithTheLicences() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttonLicense).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsTextContainerActivity page = Robolectric.buildActivity(SettingsTextContainerActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.licenseWebView);
        // The page's WebView must have been loaded with text that contains the expected licence
        // entry.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Picasso"));
    }

    @Test
    public void guidesEventIsLoggedAfterTheMainScreenPaused() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing and stopping the main screen first is the case under test: the event must still
        // be logged after that screen has left the foreground.
        main.pause().stop();
        bindDownloadService();
        Robolectric.buildActivity(PdfListActivity.class,
                new Intent(app(), PdfListActivity.class).putExtra("PDF_TYPE_KEY", Utils.PdfType.GUIDE)).setup();
        // Polls up to 200 times at 50 ms each, about ten seconds, since the list loads on
        // background threads.
        waitFor(() -> ShadowLog.getLogsForTag("FlurryAgent").stream()
                .anyMatch(l -> l.type == Log.INFO && l.msg.equals("logEvent: Android_Guias")));
    }
}
