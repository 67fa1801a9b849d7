/*
 * Plain JUnit tests of FileEntry: the eight sort comparators applied to one folder and three
 * files, and SelectAll_None. Each ordering starts from the same input list. The expected strings
 * show the folder first in every order, and show that the type order compares extensions without
 * regard to case.
 */
package com.norritec.saf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The sort rules of the SD card list (folders first in every order) and Select all / none. */
public class FileEntryTest {
    /**
     * Builds an entry by setting its fields directly.
     */
    static FileEntry e(String name, boolean folder, long size, long time) {
        FileEntry r = new FileEntry();
        r.name = name;
        r.bFolder = folder;
        r.lSize = size;
        r.datetime = time;
        return r;
    }

    /**
     * The folder has the highest name, a size of zero and a date in the middle. So its first place
     * in ascending name order, descending size order and both date orders can only come from the
     * folder rule.
     */
    final FileEntry dir = e("zdir", true, 0, 5_000L);
    final FileEntry a = e("b.TXT", false, 300, 3_000L);
    final FileEntry b = e("A.mp3", false, 100, 9_000L);
    final FileEntry c = e("c.jpg", false, 200, 1_000L);

    String order(Comparator<FileEntry> cmp) {
        // Copies the shared entries into a new list each time, with the folder last, and returns
        // the sorted names joined by spaces.
        List<FileEntry> l = new ArrayList<>(Arrays.asList(a, b, c, dir));
        Collections.sort(l, cmp);
        StringBuilder sb = new StringBuilder();
        for (FileEntry r : l) sb.append(r.name).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void comparators_keepFoldersFirstAndOrderByKey() {
        assertEquals("zdir A.mp3 b.TXT c.jpg", order(new FileEntry.SortByNameAscending_Comparator()));
        assertEquals("zdir c.jpg b.TXT A.mp3", order(new FileEntry.SortByNameDescending_Comparator()));
        assertEquals("zdir A.mp3 c.jpg b.TXT", order(new FileEntry.SortBySizeAscending_Comparator()));
        assertEquals("zdir b.TXT c.jpg A.mp3", order(new FileEntry.SortBySizeDescending_Comparator()));
        assertEquals("zdir c.jpg b.TXT A.mp3", order(new FileEntry.SortByDateAscending_Comparator()));
        assertEquals("zdir A.mp3 b.TXT c.jpg", order(new FileEntry.SortByDateDescending_Comparator()));
        // Sorting by type orders by extension, jpg then mp3 then TXT ascending. A case-sensitive
        // compare would put TXT before jpg, so the extension compare ignores case.
        assertEquals("zdir c.jpg A.mp3 b.TXT", order(new FileEntry.SortByTypeAscending_Comparator()));
        assertEquals("zdir b.TXT A.mp3 c.jpg", order(new FileEntry.SortByTypeDescending_Comparator()));
    }

    @Test
    public void selectAllNone_setsEveryEntry() {
        ArrayList<FileEntry> l = new ArrayList<>(Arrays.asList(a, dir));
        // a starts ticked so that clearing it can be observed. The null list at the end must
        // simply not throw.
        a.SetSelect(true);
        FileEntry.SelectAll_None(l, false);
        assertFalse(a.IsChecked() || dir.IsChecked());
        FileEntry.SelectAll_None(l, true);
        assertTrue(a.IsChecked() && dir.IsChecked());
        FileEntry.SelectAll_None(null, true);
    }
}
