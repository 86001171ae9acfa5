/*
 * Robolectric tests of the PDF list screen for guides and fliers: list contents and order, the
 * video banner, search, downloads with the wifi warning, cancelling and failure, and deletion in
 * edit mode. Each test seeds SharedHelper or files on disk and opens the activity with a PdfType
 * extra. Before acting on row views, it waits until the list shows the expected number of rows.
 * Tests that seed no guides see five rows, while storeGuides replaces the guide list and stores an
 * empty video list so that only the given guides appear.
 */
package com.telnoto.leroymerlin.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.radaee.reader.PDFReaderAct;
import com.telnoto.leroymerlin.AppTestBase;
import com.telnoto.leroymerlin.R;
import com.telnoto.leroymerlin.apihelper.LM_List_Item;
import com.telnoto.leroymerlin.apihelper.SharedHelper;
import com.telnoto.leroymerlin.apihelper.Video;
import com.telnoto.leroymerlin.common.Utils;
import com.telnoto.leroymerlin.common.Utils.PdfType;
import com.telnoto.leroymerlin.downloadservice.DownloadService;
import com.telnoto.leroymerlin.pdf.videos.VideoGuidesBannerFragment;
import com.telnoto.leroymerlin.pdf.videos.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PdfListActivityTest extends AppTestBase {
    /**
     * Base URL for every test PDF; file() maps a name under it to its local path.
     */
    private static final String PDF = "http://feeds.example/content/pdf/";

    /**
     * The download service is bound before the activity is built. The activity is then set up with
     * the PDF type it should list.
     */
    private static PdfListActivity open(PdfType type) {
        bindDownloadService();
        Intent intent = new Intent(app(), PdfListActivity.class).putExtra("PDF_TYPE_KEY", type);
        return Robolectric.buildActivity(PdfListActivity.class, intent).setup().get();
    }

    /**
     * Waits until the adapter is set, holds exactly count rows and has at least one row view laid
     * out, because view() reads laid-out children.
     */
    private static ListView rows(Activity a, int count) throws Exception {
        final ListView list = (ListView) a.findViewById(R.id.pdf_adapter_view);
        waitFor(() -> list.getAdapter() != null && list.getCount() == count && list.getChildCount() > 0);
        return list;
    }

    /**
     * Child views are indexed from the first visible row, so the adapter position is shifted by
     * getFirstVisiblePosition. The row must be on screen or getChildAt returns null.
     */
    private static View view(ListView list, int position, int id) {
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
    }

    private static String name(ListView list, int position) {
        return ((LM_List_Item) list.getItemAtPosition(position)).name;
    }

    private static MenuItem menuItem(Activity a, int id) {
        return shadowOf(a).getOptionsMenu().findItem(id);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedHelper store() {
        return SharedHelper.instance(app());
    }

    /**
     * Builds an item ending on the first of January of yearEnd. For example, with year 2030 a
     * flier is still available, while with 2020 it has ended and is filtered out.
     * storeDownloadedGuides passes state 100 and a null year.
     */
    private static LM_List_Item pdf(String file, int state, String yearEnd) {
        LM_List_Item item = new LM_List_Item();
        item.name = file;
        item.url = PDF + file + ".pdf";
        item.description = "";
        item.downloadState = state;
        item.dayEnd = item.monthEnd = "1";
        item.yearEnd = yearEnd;
        return item;
    }

    private static void storeGuides(LM_List_Item... guides) {
        store().setGuides(new ArrayList<>(Arrays.asList(guides)));
        store().setVideos(new ArrayList<Video>());
    }

    /**
     * Writes a one-byte file per name, creating the pdf directory if needed, then stores the
     * guides with state 100, so their rows start as downloaded.
     */
    private static void storeDownloadedGuides(String... names) throws Exception {
        LM_List_Item[] guides = new LM_List_Item[names.length];
        for (int i = 0; i < names.length; i++) {
            guides[i] = pdf(names[i], 100, null);
            file(names[i]).getParentFile().mkdirs();
            Files.write(file(names[i]).toPath(), new byte[] {1});
        }
        storeGuides(guides);
    }

    private static File file(String name) {
        return Utils.getFileFromUrl(PDF + name + ".pdf");
    }

    @Test
    public void guidesMergeBundledGuidesAndVideosByNameAndVideoRowPlays() throws Exception {
        // Three new guides are stored beforehand to check that opening the guide list resets the
        // counter to zero.
        store().setNewGuides(3);
        PdfListActivity a = open(PdfType.GUIDE);
        ListView list = rows(a, 5);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            names.add(name(list, i));
        }
        // Guides and videos share one list sorted by name. The first row is a video, and tapping
        // it opens the video player with its id rather than a PDF reader.
        assertEquals(Arrays.asList("Cambiar un enchufe", "Cómo instalar un grifo", "Cómo pintar una pared",
                "Guía de pintura", "Montaje de estanterías"), names);
        assertEquals("Cambiar un enchufe", ((TextView) view(list, 0, R.id.pdf_name)).getText().toString());
        assertEquals(0, (int) store().getNewGuides());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Kx9_Lm2-Pq4", started.getStringExtra("video_id"));
    }

    /**
     * Title and id are the same string, so a page's visible title tells which video it plays.
     */
    private static ArrayList<Video> videos(String... ids) {
        ArrayList<Video> videos = new ArrayList<>();
        for (String id : ids) {
            Video video = new Video();
            video.title = video.id = id;
            videos.add(video);
        }
        return videos;
    }

    /**
     * Reads titles from the page views attached to the pager, not from the adapter, so the result
     * is what is on screen.
     */
    private static List<String> pageTitles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.videoguides_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void bannerPagesThroughStoredVideosAndPlaysTappedOne() throws Exception {
        store().setVideos(videos("uno", "dos"));
        PdfListActivity a = open(PdfType.GUIDE);
        ViewPager pager = (ViewPager) a.findViewById(R.id.video_banner_container)
                .findViewById(R.id.banner_videoguides_list);
        assertEquals(2, pager.getAdapter().getCount());
        // The banner advances on its own; the test waits for page 1 before clicking.
        waitFor(() -> pager.getCurrentItem() == 1);

        // The page to tap is found by its title rather than by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if ("dos".equals(((TextView) page.findViewById(R.id.videoguides_title)).getText().toString())) {
                page.performClick();
            }
        }
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("dos", started.getStringExtra("video_id"));
    }

    @Test
    public void bannerWithARecreatedViewPagesOnceAndShowsNewVideos() throws Exception {
        store().setVideos(videos("uno", "dos", "tres"));
        PdfListActivity a = open(PdfType.GUIDE);
        FragmentManager fm = a.getSupportFragmentManager();
        VideoGuidesBannerFragment banner = (VideoGuidesBannerFragment) fm.findFragmentById(R.id.video_banner_container);
        idle();
        // Detaching and reattaching the fragment recreates its view. The new pager must still hold
        // all three pages and, after about 2.5 seconds, stand on page 1.
        fm.beginTransaction().detach(banner).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(banner).commit();
        fm.executePendingTransactions();
        ViewPager pager = (ViewPager) banner.getView().findViewById(R.id.banner_videoguides_list);
        assertEquals(3, pager.getAdapter().getCount());
        Thread.sleep(2500);
        idle();
        assertEquals(1, pager.getCurrentItem());

        // New data replaces the pages, leaving only the single new video's page.
        banner.setData(videos("cuatro"));
        idle();
        assertEquals(Arrays.asList("cuatro"), pageTitles(pager));
    }

    @Test
    public void fliersShowOnlyAvailableOnesAndEmptyViewGoesToWeb() throws Exception {
        // An empty image string must not hide a flier. Of the two stored fliers, the 2030 one is
        // available and the 2020 one has ended, so one row remains.
        LM_List_Item withEmptyImage = pdf("folleto_primavera", 0, "2030");
        withEmptyImage.image = "";
        store().setFliers(new ArrayList<>(Arrays.asList(withEmptyImage,
                pdf("folleto_verano_2020", 0, "2020"))));
        store().setNewFliers(2);
        PdfListActivity a = open(PdfType.FLIER);
        ListView list = rows(a, 1);
        assertEquals("folleto_primavera", ((TextView) view(list, 0, R.id.pdf_name)).getText().toString());
        // Opening the flier list resets the new-fliers count from 2 to 0.
        assertEquals(0, (int) store().getNewFliers());

        // With only the ended flier stored, the list is gone and the empty view shows; its button
        // starts a VIEW intent.
        store().setFliers(new ArrayList<>(Arrays.asList(pdf("folleto_verano_2020", 0, "2020"))));
        a = open(PdfType.FLIER);
        View empty = a.findViewById(R.id.no_fliers_fake_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.pdf_adapter_view).getVisibility());
        empty.findViewById(R.id.goButton).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());

        // a download that runs while the empty list shows reports to it
        final DownloadService service = ((PdfListFragment) a.getSupportFragmentManager()
                .findFragmentById(R.id.pdf_list_fragment)).mBoundService;
        // The download is started directly on the service with the URL, then isDownloading is
        // polled until it stops.
        service.startDownload(PDF + "folleto_primavera.pdf");
        waitFor(() -> !service.isDownloading());
        assertTrue(file("folleto_primavera").exists());
    }

    @Test
    public void searchFindsNameWithOrWithoutAccentAndDescription() throws Exception {
        PdfListActivity a = open(PdfType.GUIDE);
        ListView list = rows(a, 5);
        // The search box is the search menu item's action view; setQuery without submitting
        // filters the list as the text changes.
        SearchView search = (SearchView) MenuItemCompat.getActionView(menuItem(a, R.id.options_menu_pdf_search));
        // Matching ignores accents in both directions and ignores case. TACOS finds Montaje de
        // estanterías, whose name does not contain it, so descriptions are searched too.
        search.setQuery("Guía", false);
        waitFor(() -> list.getCount() == 1 && "Guía de pintura".equals(name(list, 0)));
        search.setQuery("", false);
        waitFor(() -> list.getCount() == 5);
        search.setQuery("guia", false);
        waitFor(() -> list.getCount() == 1 && "Guía de pintura".equals(name(list, 0)));
        search.setQuery("TACOS", false);
        waitFor(() -> list.getCount() == 1 && "Montaje de estanterías".equals(name(list, 0)));
    }

    @Test
    public void downloadAfterWifiWarningOpensInReaderAndShowsEdit() throws Exception {
        PdfListActivity a = open(PdfType.GUIDE);
        ListView list = rows(a, 5);
        // The edit item stays hidden while nothing is downloaded, and tapping a row that is not
        // downloaded starts nothing.
        assertFalse(menuItem(a, R.id.options_menu_pdf_edit).isVisible());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertNull(shadowOf(a).getNextStartedActivity());

        // The wifi warning appears before a download. After confirmation, the row is enabled once
        // the file is complete, and its length must equal the feed's copy under the feeds.dir
        // property.
        view(list, 1, R.id.downloadButton).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.wifi_dialog_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().isEnabled(1));
        assertEquals(View.VISIBLE, view(list, 1, R.id.goButton).getVisibility());
        assertTrue(menuItem(a, R.id.options_menu_pdf_edit).isVisible());
        File file = file("instalar_grifo");
        assertEquals(new File(System.getProperty("feeds.dir"), "content/pdf/instalar_grifo.pdf").length(), file.length());

        // A downloaded row opens the PDF reader with the local path, the source URL and the
        // display name.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(PDFReaderAct.class.getName(), started.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), started.getStringExtra("KEY_PATH"));
        assertEquals(PDF + "instalar_grifo.pdf", started.getStringExtra("KEY_URL"));
        assertEquals("Cómo instalar un grifo", started.getStringExtra("KEY_NAME"));
    }

    @Test
    public void wifiWarningCheckBoxTurnsItOff() throws Exception {
        storeGuides(pdf("guia_pintura", 0, null), pdf("instalar_grifo", 0, null));
        PdfListActivity a = open(PdfType.GUIDE);
        ListView list = rows(a, 2);
        view(list, 0, R.id.downloadButton).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Ticking the check box and answering no turns the warning off but does not start this
        // download, so the row keeps its download button. The next download then starts with no
        // dialog.
        dialog.findViewById(R.id.wifi_dialog_reanswer_check).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(store().isShowWifiDialogChecked());
        assertEquals(View.VISIBLE, view(list, 0, R.id.downloadButton).getVisibility());

        view(list, 1, R.id.downloadButton).performClick();
        idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        waitFor(() -> list.getAdapter().isEnabled(1));
    }

    @Test
    public void stopInProgressResetsRowAndLeavesNoFile() throws Exception {
        // The warning is turned off so that the click itself starts the download.
        store().setShowWifiDialogChecked(false);
        PdfListActivity a = open(PdfType.GUIDE);
        ListView list = rows(a, 5);
        view(list, 1, R.id.downloadButton).performClick();
        assertEquals(View.VISIBLE, view(list, 1, R.id.pdf_progress_bar).getVisibility());
        // Cancelling mid-download returns the row to its download button, leaves no partial file
        // and keeps the row disabled.
        view(list, 1, R.id.cancelDownloadButton).performClick();
        waitFor(() -> view(list, 1, R.id.downloadButton).getVisibility() == View.VISIBLE);
        assertFalse(file("instalar_grifo").exists());
        assertFalse(list.getAdapter().isEnabled(1));
    }

    @Test
    public void failedDownloadResetsRow() throws Exception {
        store().setShowWifiDialogChecked(false);
        // A guide whose URL has no file behind it makes the download fail, and the row goes back
        // to its download button with no file left.
        storeGuides(pdf("no_existe", 0, null));
        PdfListActivity a = open(PdfType.GUIDE);
        ListView list = rows(a, 1);
        view(list, 0, R.id.downloadButton).performClick();
        assertEquals(View.VISIBLE, view(list, 0, R.id.pdf_progress_bar).getVisibility());
        waitFor(() -> view(list, 0, R.id.downloadButton).getVisibility() == View.VISIBLE);
        assertFalse(file("no_existe").exists());
        assertFalse(list.getAdapter().isEnabled(0));
    }

    @Test
    public void editModeRemovesFilesAndLeavesWhenNoneLeft() throws Exception {
        // Both guides start downloaded, so the edit item shows, but delete buttons appear only
        // once edit mode is on.
        storeDownloadedGuides("guia_pintura", "instalar_grifo");
        PdfListActivity a = open(PdfType.GUIDE);
        ListView list = rows(a, 2);
        assertTrue(menuItem(a, R.id.options_menu_pdf_edit).isVisible());
        assertEquals(View.GONE, view(list, 0, R.id.deleteButton).getVisibility());
        shadowOf(a).clickMenuItem(R.id.options_menu_pdf_edit);
        idle();
        // Deleting one file keeps edit mode and the edit item, because another downloaded guide
        // remains.
        view(list, 0, R.id.deleteButton).performClick();
        idle();
        assertFalse(file("guia_pintura").exists());
        assertEquals(View.VISIBLE, view(list, 0, R.id.downloadButton).getVisibility());
        assertEquals(View.VISIBLE, view(list, 1, R.id.deleteButton).getVisibility());
        assertTrue(menuItem(a, R.id.options_menu_pdf_edit).isVisible());

        // The last file is removed through the first item of the row's context menu. With no
        // downloaded guide left, the edit item hides and the adapter returns to normal mode.
        list.getChildAt(1).showContextMenu();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertFalse(file("instalar_grifo").exists());
        assertFalse(menuItem(a, R.id.options_menu_pdf_edit).isVisible());
        assertEquals(View.VISIBLE, view(list, 1, R.id.downloadButton).getVisibility());
        assertEquals(PdfBaseAdapter.MODE_NORMAL, ((PdfBaseAdapter) list.getAdapter()).getEditMode());
    }

    @Test
    public void contextMenuOnFilteredListRemovesThePressedRow() throws Exception {
        storeDownloadedGuides("guia_pintura", "instalar_grifo");
        PdfListActivity a = open(PdfType.GUIDE);
        ListView list = rows(a, 2);
        ((SearchView) MenuItemCompat.getActionView(menuItem(a, R.id.options_menu_pdf_search))).setQuery("grifo", false);
        waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1);
        // After filtering to one row, child 0 is instalar_grifo, not the first guide of the
        // unfiltered list. Its context menu must delete that file and leave guia_pintura on disk.
        list.getChildAt(0).showContextMenu();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertFalse(file("instalar_grifo").exists());
        assertTrue(file("guia_pintura").exists());
    }
}
