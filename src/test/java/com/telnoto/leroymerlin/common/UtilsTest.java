/*
 * Tests two Utils helpers: one picks list items as available by their end date, the other strips
 * accent marks from text.
 */
package com.telnoto.leroymerlin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telnoto.leroymerlin.AppTestBase;
import com.telnoto.leroymerlin.apihelper.LM_List_Item;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class UtilsTest extends AppTestBase {

    /**
     * Builds an item whose end date is today shifted by the given days, split into day, month and
     * year strings. Calendar months start at 0, hence the plus one. For example, -1 gives
     * yesterday's date.
     */
    private static LM_List_Item endingIn(int days) {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, days);
        LM_List_Item item = new LM_List_Item();
        item.dayEnd = String.valueOf(end.get(Calendar.DAY_OF_MONTH));
        item.monthEnd = String.valueOf(end.get(Calendar.MONTH) + 1);
        item.yearEnd = String.valueOf(end.get(Calendar.YEAR));
        return item;
    }

    @Test
    public void availablePdfsAreThoseNotEndedOrWithoutEndDate() {
        assertNull(Utils.getAvailablePdf(null));
        LM_List_Item ended = endingIn(-1), noEnd = new LM_List_Item(), endsToday = endingIn(0);
        // An item without an end date stays, and so does one ending today. One that ended
        // yesterday is dropped, and the rest keep their order.
        assertEquals(Arrays.asList(noEnd, endsToday),
                Utils.getAvailablePdf(new ArrayList<>(Arrays.asList(ended, noEnd, endsToday))));
    }

    @Test
    public void replaceAccentsDropsTheMarks() {
        assertEquals("Nandu, Malaga, Guia, Pinguino", Utils.replaceAccents("Ñandú, Málaga, Guía, Pingüino"));
    }
}
