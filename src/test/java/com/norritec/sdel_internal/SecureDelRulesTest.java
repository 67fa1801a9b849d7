/*
 * Robolectric unit tests check the rules beneath the internal delete screen, each calling its
 * target directly. They cover the FiledataEx comparators, the remaining-time text,
 * SecureDelete_File's return codes and overwrite, dummy-file generation for the free-space wipe,
 * CSDCard.getFileList filtering and Util.Up_Folder. setUp builds a real screen to give the task
 * its activity arguments, and an empty rules folder under external storage. The tests read task
 * fields such as errCode, delFile_List and DummyFileArray directly after each call.
 */
package com.norritec.sdel_internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.os.Environment;

import com.norritec.misc.CSDCard;
import com.norritec.misc.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Rules of the internal secure delete: FiledataEx sort orders, CSDCard.getFileList, Util.Up_Folder, and AsyncTask_secureDel's remaining time, error codes and dummy files. */
@RunWith(RobolectricTestRunner.class)
public class SecureDelRulesTest {
    AsyncTask_secureDel task;
    File dir;

    @Before
    public void setUp() {
        Activity_secureDel_Int a = Robolectric.buildActivity(Activity_secureDel_Int.class).setup().get();
        // The same activity is passed twice and the path list is empty, so each test calls task
        // methods one by one instead of running the task.
        task = new AsyncTask_secureDel(a, a, new ProgressDialog(a), new ArrayList<String>());
        dir = new File(Environment.getExternalStorageDirectory(), "rules");
        dir.mkdirs();
    }

    static FiledataEx file(String name, String date, long size) {
        FiledataEx r = new FiledataEx();
        // Dates use the "yyyy-MM-dd HH:mm:ss" form, and each path is "/x/" plus the name.
        r.SetFiledata(name, date, size, "/x/" + name);
        return r;
    }

    static List<String> sorted(Comparator<FiledataEx> c) {
        FiledataEx folder = new FiledataEx();
        // The folder has the last name, the smallest size and the oldest date, so every order
        // (descending ones included) must put it first on purpose rather than by its values.
        folder.SetFolderdata("Zdir", "2000-01-01 00:00:00", 3, "/x/Zdir");
        List<FiledataEx> l = new ArrayList<>(Arrays.asList(
                file("b.TXT", "2021-05-01 10:00:00", 10), folder,
                file("A.pdf", "2022-01-01 09:00:00", 3000), file("c.jpg", "2020-12-31 23:59:59", 500)));
        Collections.sort(l, c);
        List<String> r = new ArrayList<>();
        for (FiledataEx f : l) r.add(f.strFilename);
        return r;
    }

    @Test
    public void sortOrdersKeepFoldersFirst() {
        // Names compare without case, so A.pdf comes before b.TXT. Type sorts by extension without
        // case: jpg, pdf, txt. Size ascending runs 10, 500, 3000, and date ascending runs 2020,
        // 2021, 2022.
        assertEquals(Arrays.asList("Zdir", "A.pdf", "b.TXT", "c.jpg"), sorted(new FiledataEx.SortByNameAscending_Comparator()));
        assertEquals(Arrays.asList("Zdir", "c.jpg", "b.TXT", "A.pdf"), sorted(new FiledataEx.SortByNameDescending_Comparator()));
        assertEquals(Arrays.asList("Zdir", "c.jpg", "A.pdf", "b.TXT"), sorted(new FiledataEx.SortByTypeAscending_Comparator()));
        assertEquals(Arrays.asList("Zdir", "b.TXT", "A.pdf", "c.jpg"), sorted(new FiledataEx.SortByTypeDescending_Comparator()));
        assertEquals(Arrays.asList("Zdir", "b.TXT", "c.jpg", "A.pdf"), sorted(new FiledataEx.SortBySizeAscending_Comparator()));
        assertEquals(Arrays.asList("Zdir", "A.pdf", "c.jpg", "b.TXT"), sorted(new FiledataEx.SortBySizeDescending_Comparator()));
        assertEquals(Arrays.asList("Zdir", "c.jpg", "b.TXT", "A.pdf"), sorted(new FiledataEx.SortByDateAscending_Comparator()));
        assertEquals(Arrays.asList("Zdir", "A.pdf", "b.TXT", "c.jpg"), sorted(new FiledataEx.SortByDateDescending_Comparator()));
    }

    @Test
    public void remainTimeIsHoursMinutesSeconds() {
        // 3725000 ms is 1 h 2 min 5 s. 999 ms is cut down to 0 s. 360000000 ms is 100 h, which
        // shows that hours are not limited to two digits.
        assertEquals("01:02:05", task.Get_RemainTime(3725000));
        assertEquals("00:00:00", task.Get_RemainTime(999));
        assertEquals("100:00:00", task.Get_RemainTime(360000000.0));
    }

    @Test
    public void secureDeleteFileErrorCodesAndOverwrite() throws Exception {
        // null gives -1, a directory -2 and a missing file -3; none of them is recorded in
        // delFile_List or changes errCode.
        assertEquals(-1, task.SecureDelete_File(null));
        assertEquals(-2, task.SecureDelete_File(dir));
        assertEquals(-3, task.SecureDelete_File(new File(dir, "missing")));
        assertTrue(task.delFile_List.isEmpty());
        assertEquals(0, task.errCode);

        File f = new File(dir, "f.bin");
        byte[] data = new byte[10000];
        Arrays.fill(data, (byte) 1);
        Files.write(f.toPath(), data);
        File link = new File(dir, "f.link");
        Files.createLink(link.toPath(), f.toPath());
        // The 10000-byte file reads back through its link as all 0x4d, and its absolute path is
        // recorded.
        assertEquals(0, task.SecureDelete_File(f));
        assertFalse(f.exists());
        Arrays.fill(data, (byte) 0x4d);
        assertArrayEquals(data, Files.readAllBytes(link.toPath()));
        assertEquals(Arrays.asList(f.getAbsolutePath()), task.delFile_List);
        assertEquals(0, task.errCode);
    }

    @Test
    public void dummyFilesFillTheFreeSpaceAndAreRemoved() {
        // 10 available blocks make one dummy file of 10 × BLOCK_SIZE bytes in the folder named by
        // strPathForCalFreeSpace.
        ShadowStatFs.registerStats(dir, 100, 10, 10);
        task.strPathForCalFreeSpace = dir.getAbsolutePath();
        task.Generate_Dummy_Files();
        File dummy = new File(dir, "dummy00000.tmp");
        assertEquals(Arrays.asList(dummy.getPath()), task.DummyFileArray);
        assertEquals(10 * ShadowStatFs.BLOCK_SIZE, dummy.length());
        task.Delete_Dummy_File();
        assertFalse(dummy.exists());

        // a folder in the way of a dummy file is reported as a wipe error
        assertTrue(dummy.mkdir());
        task.Generate_Dummy_Files();
        assertEquals(task.ERR_CODE_GEN_DUMMY_ERROR, task.errCode);
        assertTrue(task.errMessage.length() > 0);
    }

    static List<String> list(File dir, String filter, String... exclude) {
        ArrayList<FiledataEx> out = new ArrayList<>();
        // The list starts with one blank entry that the expected results never contain, so
        // getFileList must replace the list's contents.
        out.add(new FiledataEx());
        CSDCard.getFileList(dir.getPath(), filter, new ArrayList<>(Arrays.asList(exclude)), out);
        List<String> names = new ArrayList<>();
        for (FiledataEx r : out) names.add(r.strFilename);
        Collections.sort(names);
        return names;
    }

    @Test
    public void getFileListFiltersExtensionsAndExcludesNamesButKeepsFolders() throws Exception {
        for (String n : new String[]{"a.txt", "b.PDF", "c.jpg", "config.txt"})
            Files.write(new File(dir, n).toPath(), n.getBytes());
        new File(dir, "sub.txt.d").mkdir();
        new File(dir, "config.txt.d").mkdir();

        // "*.*" keeps every file; exclusions match file names without case but matched the folder
        // only by its exact name here; other folders are kept whatever their names.
        assertEquals(Arrays.asList("a.txt", "b.PDF", "c.jpg", "config.txt.d", "sub.txt.d"), list(dir, "*.*", "CONFIG.TXT", "config.txt.d"));
        // An extension list keeps only matching files, ignoring case (b.PDF), and still keeps
        // every folder.
        assertEquals(Arrays.asList("a.txt", "b.PDF", "config.txt.d", "sub.txt.d"), list(dir, "txt,pdf", "config.txt"));
        // spaces after commas are not trimmed
        assertEquals(Arrays.asList("a.txt", "config.txt", "config.txt.d", "sub.txt.d"), list(dir, "txt, pdf"));
        // a missing folder is created and lists nothing
        File missing = new File(dir, "new/deeper");
        // A missing folder is created, including its parent, and the list comes back empty.
        assertTrue(list(missing, "*.*").isEmpty());
        assertTrue(missing.isDirectory());
    }

    @Test
    public void upFolderStopsAtRoot() {
        // Up_Folder drops the last path part. "/mnt" goes up to "/", "/" stays "/", and a name
        // with no slash is returned unchanged.
        assertEquals("/mnt/sdcard/Download", Util.Up_Folder("/mnt/sdcard/Download/xx.lst"));
        assertEquals("/mnt/sdcard", Util.Up_Folder("/mnt/sdcard/Download"));
        assertEquals("/", Util.Up_Folder("/mnt"));
        assertEquals("/", Util.Up_Folder("/"));
        assertEquals("name", Util.Up_Folder("name"));
    }
}
