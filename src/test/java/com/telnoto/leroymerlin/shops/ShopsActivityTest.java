package com.telnoto.leroymerlin.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnoto.leroymerlin.AppTestBase;
import com.telnoto.leroymerlin.R;
import com.telnoto.leroymerlin.apihelper.Shop;
import com.telnoto.leroymerlin.common.Utils;
import com.telnoto.leroymerlin.downloadservice.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public class ShopsActivityTest extends AppTestBase {

    private static final String MALAGA = "36.7213, -4.4214";
    private static final String VALENCIA = "39.4699, -0.3763";
    private static final String BARCELONA = "41.3851, 2.1734";

    /**
     * Controller of the most recent launch, kept so tests can pause, resume or recreate that
     * activity.
     */
    private ActivityController<ShopsActivity> controller;

    private static LocationManager locationManager() {
        return app().getSystemService(LocationManager.class);
    }

    @Before
    public void networkLocationOn() {
        shadowOf(locationManager()).setLocationEnabled(true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private ShopsActivity launch() {
        // setup() takes the activity through create, start and resume, so its views and map
        // fragment exist when this returns.
        controller = Robolectric.buildActivity(ShopsActivity.class, new Intent(app(), ShopsActivity.class)).setup();
        return controller.get();
    }

    /**
     * With this package present the activity does not ask for Maps; plain launch() leaves it out,
     * and the missing-Maps test relies on that.
     */
    private ShopsActivity launchWithMaps() {
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(app().getPackageManager()).installPackage(maps);
        return launch();
    }

    private static ViewGroup mapView(ShopsActivity a) {
        return (ViewGroup) a.getSupportFragmentManager().findFragmentById(R.id.map).getView();
    }

    private static String camera(ShopsActivity a) {
        return ((TextView) ((ViewGroup) mapView(a).getChildAt(0)).getChildAt(0)).getText().toString();
    }

    private static ViewGroup markers(ShopsActivity a) {
        return (ViewGroup) ((ViewGroup) ((ViewGroup) mapView(a).getChildAt(0)).getChildAt(1)).getChildAt(0);
    }

    /**
     * Throwing when no row matches makes a bare call an assertion that the marker exists.
     */
    private static View marker(ShopsActivity a, String position) {
        for (int i = 0; i < markers(a).getChildCount(); i++) {
            TextView v = (TextView) markers(a).getChildAt(i);
            if (v.getText().toString().equals(position))
                return v;
        }
        throw new AssertionError("no marker at " + position);
    }

    /** Bundled shops first; the feed's (held back by a proxy until then) replace them. */
    private ShopsActivity launchWithShops() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 picks any free loopback port; a backlog of one is enough because the thread
        // accepts a single connection and forwards nothing until the latch opens.
        final ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try (ServerSocket server = proxy) {
                Socket app = server.accept();
                release.await();
                // Connects on to the port in the feeds.port property and copies both ways, replies
                // on their own daemon thread; when the request side ends, the listening socket is
                // closed.
                Socket feeds = new Socket(InetAddress.getLoopbackAddress(), Integer.getInteger("feeds.port"));
                daemon(() -> pipe(feeds, app));
                pipe(app, feeds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // setProperty returns the previous value, which the finally block puts back whether or not
        // the waits succeed.
        String feedsPort = System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
        try {
            final ShopsActivity a = launchWithMaps();
            // The proxied feed is released only once the four bundled markers are drawn.
            waitFor(() -> markers(a).getChildCount() == 4);
            release.countDown();
            waitFor(() -> markers(a).getChildCount() == 5);
            return a;
        } finally {
            System.setProperty("http.proxyPort", feedsPort);
        }
    }

    /**
     * Daemon threads do not keep the JVM alive, so a proxy thread still blocked in accept, await
     * or read cannot hold up the end of the run.
     */
    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    private static void pipe(Socket from, Socket to) {
        try {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, ending the loop; an IOException, as on a closed
            // socket, ends it quietly too.
            for (int n; (n = from.getInputStream().read(buffer)) > 0; )
                to.getOutputStream().write(buffer, 0, n);
        } catch (IOException e) {
            // closed
        }
    }

    private static ListView openSearch(ShopsActivity a) {
        shadowOf(a).clickMenuItem(R.id.options_menu_shop_search);
        // Idling runs what the menu click posted before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) a.findViewById(R.id.shop_search_list);
    }

    private static Dialog openShop(ShopsActivity a, String position) {
        marker(a, position).performClick();
        assertTrue(camera(a), camera(a).endsWith("zoom 11.0"));
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog is shown once pending tasks run, only after the looper clock advances 300 ms,
        // so it comes from a delayed task.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void drawsBundledShopsThenDownloadedOnes() throws Exception {
        marker(launchWithShops(), VALENCIA);
    }

    @Test
    public void downloadedShopsStayAfterPauseAndResume() throws Exception {
        ShopsActivity a = launchWithShops();
        // Pausing and resuming must neither drop nor add markers.
        controller.pause().resume();
        assertEquals(5, markers(a).getChildCount());
        marker(a, VALENCIA);
    }

    @Test
    public void withoutGoogleMapsCancelClosesTheMap() {
        ShopsActivity a = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.shops_googlemaps_title_dialog), shadowOf(dialog).getTitle());
        // The negative button finishes the activity once the looper runs the click's work.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());

        a = launch();
        // Cancelling the dialog, as the back key does, must finish the activity too.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void gpsPromptShowsOnceAndOpensLocationSettings() {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ShopsActivity a = launchWithMaps();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.shops_gps_title_dialog), shadowOf(dialog).getTitle());
        // The settings screen may open only after the positive button, not on launch.
        assertNull(shadowOf(a).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        // A second launch with the provider still off adds no dialog, so the prompt is shown once
        // over both launches.
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void locationFixMovesCameraAndGivesDistances() throws Exception {
        ShopsActivity a = launchWithShops();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.4168);
        fix.setLongitude(-3.7038);
        fix.setTime(System.currentTimeMillis());
        fix.setAccuracy(500);
        shadowOf(locationManager()).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera(a), camera(a).startsWith("Cámara: 0.0000, 0.0000"));

        fix.setAccuracy(50);
        shadowOf(locationManager()).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cámara: 40.4168, -3.7038 zoom 11.0", camera(a));

        ListView list = openSearch(a);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows come straight from the adapter, so the check does not depend on which rows are
            // laid out; they must be sorted by increasing distance from the fix.
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.shop_search_row_name)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.shop_search_row_distance)).getText()).append('|');
        }
        assertEquals("Tienda Alcobendas 15 Km.|Tienda Valencia 303 Km.|Tienda Málaga 414 Km.|"
                + "Tienda Barcelona 506 Km.|Tienda Las Palmas 1736 Km.|", rows.toString());
    }

    @Test
    public void searchFiltersWithoutAccentsAndMovesToTheChosenShop() throws Exception {
        ShopsActivity a = launchWithShops();
        final ListView list = openSearch(a);
        ((EditText) a.findViewById(R.id.shop_search_text)).setText("malaga");
        waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertEquals("Cámara: " + MALAGA + " zoom 11.0", camera(a));
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, picking a row must have removed the search fragment; the next block checks
        // a map click does the same.
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.shop_search_fragment_container));

        openSearch(a);
        mapView(a).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.shop_search_fragment_container));

        ListView shown = openSearch(a);
        Shop other = new Shop();
        other.name = "Tienda Sevilla";
        other.latitude = "37.3891";
        other.longitude = "-5.9845";
        ((ShopSearchFragment) a.getSupportFragmentManager().findFragmentById(R.id.shop_search_fragment_container))
                .setShopArrayList(new ArrayList<>(Arrays.asList(other)));
        assertEquals(1, shown.getCount());
        shown.performItemClick(null, 0, 0);
        assertEquals("Cámara: 37.3891, -5.9845 zoom 11.0", camera(a));
    }

    @Test
    public void markerShowsShopInfoNavigatesDialsAndGetsItsMap() throws Exception {
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "dialer.Dial";
        // A dial activity and the telephony feature give the dial intent a target on a
        // phone-capable device.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL), dialer);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ShopsActivity a = launchWithShops();
        Dialog d = openShop(a, MALAGA);
        assertEquals("Tienda Málaga", text(d, R.id.marker_info_title));
        assertEquals("Calle Larios 5, 29005 Málaga", text(d, R.id.marker_info_address));
        assertEquals("Lunes a sábado de 9:30 a 21:30", text(d, R.id.marker_info_schedule));
        assertEquals("950000003", text(d, R.id.marker_info_contact));

        d.findViewById(R.id.goButton).performClick();
        Intent go = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, go.getAction());
        assertEquals(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"), go.getComponent());
        d.findViewById(R.id.callButton).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:950000003", dial.getDataString());

        bindDownloadService();
        final TextView map = (TextView) d.findViewById(R.id.marker_info_shop_map);
        map.performClick();
        // The first tap shows the downloading text at once; a second tap after the download opens
        // the PDF reader on the local file Utils.getFileFromUrl gives for the map's URL, which
        // must not be empty.
        assertEquals(a.getString(R.string.pdf_map_downloading), map.getText().toString());
        waitFor(() -> map.getText().toString().equals(a.getString(R.string.shops_pdf_map_downloaded)));
        map.performClick();
        Intent reader = shadowOf(a).getNextStartedActivity();
        assertEquals("com.radaee.reader.PDFReaderAct", reader.getComponent().getClassName());
        String path = Utils.getFileFromUrl("http://feeds.example/content/pdf/mapas/T03.pdf").getAbsolutePath();
        assertEquals(path, reader.getStringExtra("KEY_PATH"));
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void shopWithoutMapSaysNotAvailable() throws Exception {
        ShopsActivity a = launchWithShops();
        Dialog d = openShop(a, BARCELONA);
        bindDownloadService();
        final TextView map = (TextView) d.findViewById(R.id.marker_info_shop_map);
        map.performClick();
        waitFor(() -> map.getText().toString().equals(a.getString(R.string.shops_pdf_map_not_available)));
    }

    @Test
    public void mapDownloadFailingAfterTheDialogClosedIsIgnored() throws Exception {
        ShopsActivity a = launchWithShops();
        Dialog d = openShop(a, BARCELONA);
        final DownloadService service = bindDownloadService();
        d.findViewById(R.id.marker_info_shop_map).performClick();
        // The dialog is cancelled right after the download starts; the test then waits for the
        // download to end with no dialog left to update.
        d.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("leroymerlin_markerinfodialog"));
        waitFor(() -> !service.isDownloading());
    }

    @Test
    public void shopDialogsKeepTheirShopWhenRecreated() {
        ShopsActivity a = launchWithMaps();
        Shop shop = new Shop();
        shop.code = "T03";
        shop.name = "Tienda Málaga";
        MarkerInfoFragment marker = new MarkerInfoFragment();
        marker.setDialogData(shop);
        marker.show(a.getSupportFragmentManager(), "marker_info");
        ShowShopInfoFragmentDialog info = new ShowShopInfoFragmentDialog(() -> { });
        info.setDialogData(shop);
        info.show(a.getSupportFragmentManager(), "shop_info");
        shadowOf(Looper.getMainLooper()).idle();

        // Both dialogs got the shop before showing; the fragments found again by their tags must
        // still show its name.
        a = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog restored = ((MarkerInfoFragment) a.getSupportFragmentManager().findFragmentByTag("marker_info")).getDialog();
        assertEquals("Tienda Málaga", text(restored, R.id.marker_info_title));
        restored = ((ShowShopInfoFragmentDialog) a.getSupportFragmentManager().findFragmentByTag("shop_info")).getDialog();
        assertEquals("Tienda Málaga", text(restored, R.id.textViewPoiDialogShopName));
    }

    @Test
    public void topBarsOpenInAContainer() {
        ShopsActivity a = launchWithMaps();
        a.getSupportFragmentManager().beginTransaction()
                .add(R.id.shop_search_fragment_container, new TopBarFragment())
                .add(R.id.shop_search_fragment_container, new ShopsTopBarFragment()).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        // Both bars added to the one container give it two child views.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.shop_search_fragment_container)).getChildCount());
    }

    @Test
    public void showRegionMovesTheCamera() {
        ShopsActivity a = launchWithMaps();
        shadowOf(a).clickMenuItem(R.id.options_menu_shop_show_region);
        assertEquals("Cámara: 39.8423, -6.6797 zoom 4.0", camera(a));
    }
}
