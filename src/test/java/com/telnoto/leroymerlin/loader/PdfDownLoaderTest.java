/*
 * Runs the PDF list loader directly on the test thread and checks its effect on stored lists,
 * files on disk and the new-item counters. One case has the feed answer and the other makes it
 * unreachable.
 */
package com.telnoto.leroymerlin.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telnoto.leroymerlin.AppTestBase;
import com.telnoto.leroymerlin.apihelper.LM_List_Item;
import com.telnoto.leroymerlin.apihelper.SharedHelper;
import com.telnoto.leroymerlin.common.Utils;

import org.junit.Test;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

public class PdfDownLoaderTest extends AppTestBase {

    private static LM_List_Item pdf(String name) {
        LM_List_Item item = new LM_List_Item();
        item.url = "http://feeds.example/content/pdf/" + name + ".pdf";
        return item;
    }

    /**
     * Creates an empty file at the local path for the item's URL; the assert fails if that file
     * already existed.
     */
    private static File onDisk(LM_List_Item item) throws Exception {
        File file = Utils.getFileFromUrl(item.url);
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void fliersFeedDeletesGonePdfsAndCountsNewOnes() throws Exception {
        SharedHelper sh = SharedHelper.instance(app());
        LM_List_Item kept = pdf("folleto_navidad"), gone = pdf("folleto_retirado");
        sh.setFliers(new ArrayList<>(Arrays.asList(kept, gone)));
        File keptFile = onDisk(kept), goneFile = onDisk(gone);

        // The flier feed yields three items. The stored one still listed is marked downloaded
        // because its file exists, the one no longer listed has its file deleted, and the
        // new-fliers count ends at 1.
        ArrayList<LM_List_Item> loaded = new PdfDownLoader(app(), Utils.PdfType.FLIER).loadInBackground();
        assertEquals(3, loaded.size());
        assertEquals(LM_List_Item.DOWNLOAD_STATE_DOWNLOADED, loaded.get(0).downloadState);
        assertEquals(3, sh.getFliers().size());
        assertTrue(keptFile.exists());
        assertFalse(goneFile.exists());
        assertEquals(1, (int) sh.getNewFliers());
    }

    @Test
    public void unreachableFeedLeavesStoredDataAsItWas() throws Exception {
        SharedHelper sh = SharedHelper.instance(app());
        LM_List_Item old = pdf("guia_antigua");
        sh.setGuides(new ArrayList<>(Arrays.asList(old)));
        sh.setNewGuides(5);
        File oldFile = onDisk(old);

        // Pointing the HTTP proxy at a port that was just closed makes requests fail to connect.
        // The old port is restored in finally so later tests still reach the feed.
        String proxyPort = System.getProperty("http.proxyPort");
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            // On failure the loader returns null and changes nothing: the stored guide, its file
            // and the new-guides count of 5 all stay as before.
            assertNull(new PdfDownLoader(app(), Utils.PdfType.GUIDE).loadInBackground());
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        assertEquals(old.url, sh.getGuides().get(0).url);
        assertEquals(1, sh.getGuides().size());
        assertTrue(oldFile.exists());
        assertEquals(5, (int) sh.getNewGuides());
    }
}
