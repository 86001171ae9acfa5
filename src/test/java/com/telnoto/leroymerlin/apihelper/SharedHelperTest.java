/*
 * Checks the preference store behind SharedHelper. On a fresh app, keys never written read as null
 * for the lists and the version, zero for the counters, false for the time check and true for both
 * dialog switches. A stored guide list and version then read back field by field.
 */
package com.telnoto.leroymerlin.apihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telnoto.leroymerlin.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

public class SharedHelperTest extends AppTestBase {

    @Test
    public void missingKeysReadNullOrDefaults() {
        SharedHelper sh = SharedHelper.instance(app());
        assertNull(sh.getGuides());
        assertNull(sh.getVersion());
        assertEquals(0, (int) sh.getNewFliers());
        assertEquals(0, (int) sh.getNewGuides());
        assertEquals(0, (int) sh.getOpenedSessions());
        // With nothing stored, enough time has not passed, while the wifi and sessions dialogs are
        // both on by default.
        assertFalse(sh.isEnoughTimePassed());
        assertTrue(sh.isShowWifiDialogChecked());
        assertTrue(sh.isShowOpenedSessionsDialogChecked());
    }

    @Test
    public void listsAndVersionRoundTrip() {
        SharedHelper sh = SharedHelper.instance(app());
        LM_List_Item item = new LM_List_Item();
        item.name = "Guía de pintura";
        item.url = "http://feeds.example/content/pdf/guia_pintura.pdf";
        item.dayEnd = "31";
        sh.setGuides(new ArrayList<>(Collections.singletonList(item)));
        Version version = new Version();
        version.frontImage = 3;
        version.app = 2;
        sh.setVersion(version);

        LM_List_Item read = sh.getGuides().get(0);
        assertEquals(item.name, read.name);
        assertEquals(item.url, read.url);
        assertEquals("31", read.dayEnd);
        // Storing guides leaves the fliers key untouched, so it still reads null.
        assertNull(sh.getFliers());
        assertEquals(3, sh.getVersion().frontImage);
        assertEquals(2, sh.getVersion().app);
    }
}
