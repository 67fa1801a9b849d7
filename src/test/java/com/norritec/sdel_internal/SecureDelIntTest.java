/*
 * Robolectric tests drive the internal-storage delete screen from start to finish. They open it
 * from the main menu, list and sort folders, tick rows, and confirm through Activity_confirm. They
 * also hand files in through intents and open rows in the viewer or a chooser. setUp mounts
 * external storage, makes AsyncTask work run inline on the calling thread, and creates the app
 * folder and DCIM. The row helpers find a row by the index of its name in FileListArray, so they
 * assume the adapter shows rows in that list's order. FakeMedia's static paths must be set before
 * the provider is registered under the "media" authority, because query reads them on every call.
 */
package com.norritec.sdel_internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norritec.imageview.Activity_imageview;
import com.norritec.misc.Pref;
import com.norritec.securedeletepro.Activity_secureDel;
import com.norritec.securedeletepro.Myapp;
import com.norritec.securedeletepro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The internal-storage screen from the main menu, deleting, handed-in files, opening a row. */
@RunWith(RobolectricTestRunner.class)
public class SecureDelIntTest {
    /**
     * Assigned in setUp: root is the external storage directory, app is its Secure_delete child,
     * and dcim is the public DCIM folder.
     */
    File root, app, dcim;

    /** MediaStore stand-in for the test: names THUMB (INT_THUMB in the internal table) as the thumbnail of IMAGE, and maps content://media/external/file/5 to FILE5. */
    public static class FakeMedia extends ContentProvider {
        /**
         * These are static and nothing resets them, so a value set by one test is still there in
         * later tests; each test that relies on one assigns it before building the provider.
         */
        static String IMAGE = "", THUMB = "", INT_THUMB = "", FILE5 = "";
        @Override public boolean onCreate() { return true; }
        /**
         * Answers by URI path. An images/media query whose first argument equals IMAGE gets id 7.
         * An external thumbnails query whose selection text contains "image_id = 7" gets THUMB. An
         * internal thumbnails query whose first argument is "7" gets INT_THUMB. The external
         * branch matches on selection text while the internal branch matches on arguments, so
         * these checks depend on how the queries are built.
         */
        @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String sort) {
            String s = uri.getPath();
            if (s.endsWith("/images/media") && args != null && args[0].equals(IMAGE)) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id"});
                c.addRow(new Object[]{7L});
                return c;
            }
            if (s.equals("/external/images/thumbnails") && sel.contains("image_id = 7")) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "image_id", "width", "height"});
                c.addRow(new Object[]{1L, THUMB, 7L, 96L, 96L});
                return c;
            }
            if (s.equals("/internal/images/thumbnails") && args != null && args[0].equals("7")) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "image_id", "width", "height"});
                c.addRow(new Object[]{2L, INT_THUMB, 7L, 96L, 96L});
                return c;
            }
            // Every other URI gets an empty cursor with _id and _data columns, not null;
            // /external/file/5 is the one exception and gets a single row with FILE5 as its path.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data"});
            if (s.equals("/external/file/5")) c.addRow(new Object[]{5L, FILE5});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Running AsyncTask work with Runnable::run makes the delete finish on the calling thread,
        // so the asserts after idling the main looper see the final state of the files.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        root = Environment.getExternalStorageDirectory();
        app = new File(root, "Secure_delete");
        app.mkdirs();
        dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
    }

    /**
     * Creates any missing parent folders, writes the text's bytes in the platform charset, and
     * returns the same File so callers can keep it.
     */
    static File write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    /**
     * Writes a blank RGB PNG of exactly w by h pixels, so the file decodes as a real image of
     * known size.
     */
    static void picture(File f, int w, int h) throws Exception {
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
    }

    /** Main menu → Internal storage → the screen it starts. */
    ActivityController<Activity_secureDel_Int> openFromMenu() {
        // setup() runs create, start and resume, so the menu button exists and can be clicked.
        Activity_secureDel menu = Robolectric.buildActivity(Activity_secureDel.class).setup().get();
        menu.findViewById(R.id.btn_internal).performClick();
        // The intent started by the menu is reused to build the screen, so the screen gets the
        // same extras as a real launch from the menu.
        Intent i = shadowOf(menu).getNextStartedActivity();
        assertEquals(Activity_secureDel_Int.class.getName(), i.getComponent().getClassName());
        ActivityController<Activity_secureDel_Int> c = Robolectric.buildActivity(Activity_secureDel_Int.class, i).setup();
        // the folder spinner starts on Photos, so the DCIM folder is listed once the screen is laid out
        assertEquals(dcim.getPath(), path(c.get()));
        return c;
    }

    /**
     * Names in FileListArray order; the tests treat this order as the order shown on screen.
     */
    static ArrayList<String> names(Activity_secureDel_Int a) {
        ArrayList<String> r = new ArrayList<>();
        for (FiledataEx f : a.FileListArray) r.add(f.strFilename);
        return r;
    }

    /**
     * Returns -1 when the name is not listed.
     */
    static int pos(Activity_secureDel_Int a, String name) {
        return names(a).indexOf(name);
    }

    /**
     * Asks the adapter for a new row view (no convertView), so checks see how that position is
     * bound right now; clicks on its widgets reach the data through the adapter's listeners.
     */
    static View row(Activity_secureDel_Int a, String name) {
        ListView lv = a.findViewById(R.id.lv_filelist);
        return lv.getAdapter().getView(pos(a, name), null, lv);
    }

    static void tap(Activity_secureDel_Int a, String name) {
        ListView lv = a.findViewById(R.id.lv_filelist);
        int p = pos(a, name);
        // The position is passed as both position and id.
        lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        // Idling runs posted work such as a folder reload or an activity start before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    static void tick(Activity_secureDel_Int a, String name) {
        // The click toggles, so ticking a row that is already checked unticks it.
        row(a, name).findViewById(R.id.cb_selected).performClick();
    }

    static int icon(View row) {
        // Returns the resource id the drawable was made from, which the tests compare with
        // R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId();
    }

    static String path(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_path)).getText().toString();
    }

    static void clickOk(AlertDialog d) {
        // Presses the positive button, then idles so the listener's posted work finishes.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String latestMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog has been shown.
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    @Test
    public void browsesSortsPreviewsAndSelects() throws Exception {
        // b.txt is 5 bytes, smaller than the PNG, which gives a fixed order when sorting by size.
        write(new File(dcim, "b.txt"), "12345");
        write(new File(dcim, "sub/c.pdf"), "pdf");
        picture(new File(dcim, "a.jpg"), 40, 30);
        // config.txt in the app folder is expected to be left out of the listing.
        write(new File(app, "mine.txt"), "x");
        write(new File(app, "config.txt"), "x");
        Activity_secureDel_Int a = openFromMenu().get();

        // The folder comes first, then the files by name.
        assertEquals(Arrays.asList("sub", "a.jpg", "b.txt"), names(a));
        // preview on (onResume): the picture row is handed to universal-image-loader, others get icons
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) row(a, "a.jpg").findViewById(R.id.imageView1))
                .startsWith("file://" + new File(dcim, "a.jpg").getPath()));
        assertEquals(R.drawable.fm_txt, icon(row(a, "b.txt")));
        assertEquals(R.drawable.fm_folder, icon(row(a, "sub")));
        // Turning preview off makes the picture row fall back to a plain resource icon.
        a.findViewById(R.id.cb_preview).performClick();
        assertEquals(R.drawable.pic48, icon(row(a, "a.jpg")));

        // sort spinner and toggle
        ((Spinner) a.findViewById(R.id.spinnerSort)).setSelection(Activity_secureDel_Int.SORT_BY_SIZE);
        // Size ascending: sub stays first, then b.txt (5 bytes) before a.jpg.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("sub", "b.txt", "a.jpg"), names(a));
        // The order toggle reverses the files only; the folder stays on top.
        a.findViewById(R.id.tb_sortOrder).performClick();
        assertEquals(Arrays.asList("sub", "a.jpg", "b.txt"), names(a));

        // open a folder, then up
        tap(a, "sub");
        // The path label follows into the subfolder, and only its content is listed.
        assertEquals(dcim.getPath() + "/sub", path(a));
        assertEquals(Arrays.asList("c.pdf"), names(a));
        a.findViewById(R.id.ibtn_updir).performClick();
        assertEquals(dcim.getPath(), path(a));

        // select all, then untick one row
        a.findViewById(R.id.cb_all).performClick();
        tick(a, "b.txt");
        assertTrue(a.FileListArray.get(pos(a, "sub")).IsChecked());
        assertFalse(a.FileListArray.get(pos(a, "b.txt")).IsChecked());

        // folder spinner: app folder (config.txt left out), then Download
        Spinner folders = a.findViewById(R.id.spinner_folder);
        // Choosing the home entry lists the app folder.
        folders.setSelection(a.SPINNER_IDX_HOME);
        ShadowLooper.idleMainLooper();
        assertEquals(app.getPath(), path(a));
        assertEquals(Arrays.asList("mine.txt"), names(a));
        // Changing folders clears the select-all box.
        assertFalse(((CheckBox) a.findViewById(R.id.cb_all)).isChecked());
        File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The file is written before the spinner changes, so the reload triggered by the selection
        // lists it.
        write(new File(download, "d.mp3"), "m");
        folders.setSelection(a.SPINNER_IDX_DOWNLOAD);
        ShadowLooper.idleMainLooper();
        assertEquals(download.getPath(), path(a));
        assertEquals(Arrays.asList("d.mp3"), names(a));
    }

    @Test
    public void secureDeleteThroughConfirmOverwritesDeletesAndWipes() throws Exception {
        // x.jpg holds 16 bytes; later the hard link must show 16 fill bytes, so its length is
        // kept.
        File x = write(new File(dcim, "x.jpg"), "secret-data-1234");
        File keep = write(new File(dcim, "keep.txt"), "keep");
        // The ticked folder d holds a nested subfolder, so the delete must go down more than one
        // level.
        File inner = write(new File(dcim, "d/e/z.txt"), "inner");
        File thumb = write(new File(root, "thumbs/x_thumb.jpg"), "thumbnail");
        File intThumb = write(new File(root, "thumbs/x_int.jpg"), "internal");
        // This file sits under DCIM/.thumbnails and is not ticked, yet it is expected to be
        // deleted, while the .thumbnails folder itself stays.
        File dcimThumb = write(new File(dcim, ".thumbnails/t.jpg"), "t");
        File xLink = new File(root, "x.link"), thumbLink = new File(root, "thumb.link");
        // Hard links share the data of the deleted files, so the bytes written over them can still
        // be read back through the links afterwards.
        Files.createLink(xLink.toPath(), x.toPath());
        Files.createLink(thumbLink.toPath(), thumb.toPath());
        FakeMedia.IMAGE = x.getPath();
        FakeMedia.THUMB = thumb.getPath();
        FakeMedia.INT_THUMB = intThumb.getPath();
        // Registering the provider links x.jpg to image id 7, and id 7 to both thumbnail files.
        Robolectric.buildContentProvider(FakeMedia.class).create("media");
        // 10 available blocks give a free-space size that the wipe step fills with dummy files.
        ShadowStatFs.registerStats(dcim, 100, 10, 10);
        WatchService created = FileSystems.getDefault().newWatchService();
        // Watching DCIM for new entries records the dummy file even though it is deleted before
        // the asserts run.
        dcim.toPath().register(created, StandardWatchEventKinds.ENTRY_CREATE);

        Activity_secureDel_Int a = openFromMenu().get();
        a.findViewById(R.id.btn_secure_delete).performClick();
        // With nothing ticked, only a toast appears and no confirm screen is started.
        assertEquals(a.getString(R.string.NO_ITEM_SEL), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        tick(a, "x.jpg");
        tick(a, "d");
        a.findViewById(R.id.btn_secure_delete).performClick();
        // The confirm screen is started for a result; its intent carries a Message summarising the
        // selection.
        Intent ci = shadowOf(a).getNextStartedActivityForResult().intent;
        String msg = ci.getStringExtra("Message");
        // One ticked file and one ticked folder give counts of 1 for each.
        assertTrue(msg.contains("1 " + a.getString(R.string.FILES)));
        assertTrue(msg.contains("1 " + a.getString(R.string.FOLDER_SUBFOLDER)));

        Activity_confirm conf = Robolectric.buildActivity(Activity_confirm.class, ci).setup().get();
        assertEquals(msg, ((TextView) conf.findViewById(R.id.tv_msg)).getText().toString());
        // An answer other than yes must not open a new dialog or close the screen; comparing with
        // the earlier latest dialog shows no new one appeared.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) conf.findViewById(R.id.et_yes)).setText("no");
        conf.findViewById(R.id.btn_ok).performClick();
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(conf.isFinishing());

        ((EditText) conf.findViewById(R.id.et_yes)).setText(" YES ");
        // The yes answer is accepted even with spaces around it; ticking wipe adds a duration and
        // recovery warning before the screen finishes.
        conf.findViewById(R.id.cb_wipe).performClick();
        conf.findViewById(R.id.btn_ok).performClick();
        assertEquals(a.getString(R.string.WIPE_DURATION) + a.getString(R.string.RECOVER_WARNING), latestMessage());
        clickOk(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(conf.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(conf).getResultCode());
        // The wipe choice is stored on the application object, where the delete screen can read
        // it.
        assertTrue(((Myapp) a.getApplication()).setting.bWipeFreeSpace);

        // Passes the confirm screen's result back to the delete screen by hand, the way the
        // framework would.
        shadowOf(a).receiveResult(ci, Activity.RESULT_OK, shadowOf(conf).getResultIntent());
        // With AsyncTask work running inline, one idle completes the delete, the wipe and the list
        // reload.
        ShadowLooper.idleMainLooper();

        assertFalse(x.exists());
        assertFalse(inner.exists());
        assertFalse(new File(dcim, "d").exists());
        assertTrue(keep.exists());
        assertFalse(thumb.exists());
        assertFalse(intThumb.exists());     // found in the internal thumbnail table
        assertFalse(dcimThumb.exists());
        // Deleted paths are handed to the media scanner, including the DCIM thumbnail and the
        // ticked picture.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().containsAll(Arrays.asList(dcimThumb.getPath(), x.getPath())));
        byte[] pattern = new byte["secret-data-1234".length()];
        Arrays.fill(pattern, (byte) 0x4d);
        // Every byte of the deleted file was replaced with 0x4d before it was removed, and its
        // length did not change.
        assertArrayEquals(pattern, Files.readAllBytes(xLink.toPath()));
        pattern = new byte["thumbnail".length()];
        Arrays.fill(pattern, (byte) 0x4d);
        assertArrayEquals(pattern, Files.readAllBytes(thumbLink.toPath()));
        // wipe: a dummy file was written into the folder of the first entry, then removed
        WatchKey k = created.poll(5, TimeUnit.SECONDS);
        // The wipe created dummy00000.tmp in DCIM, the folder of the first ticked entry.
        assertTrue(k.pollEvents().stream().anyMatch(e -> e.context().toString().equals("dummy00000.tmp")));
        assertFalse(new File(dcim, "dummy00000.tmp").exists());
        // After the reload only the untouched file and the now-empty .thumbnails folder are left.
        assertEquals(Arrays.asList(".thumbnails", "keep.txt"), names(a));
        assertEquals(a.getString(R.string.DONE), latestMessage());
    }

    @Test
    public void resultDialogShowsTheErrorMessageOrCode() {
        Activity_secureDel_Int a = Robolectric.buildActivity(Activity_secureDel_Int.class).setup().get();
        // With no message text, the result dialog falls back to showing the error code.
        a.onSecureDeleteComplete("", 1003);
        assertEquals("Error code = 1003", latestMessage());
        a.onSecureDeleteComplete("Fail to delete file !", 1003);
        assertEquals("Fail to delete file !", latestMessage());
    }

    @Test
    public void cacheReminderExitDialogSortSavedAndRecreateKeepsState() throws Exception {
        write(new File(dcim, "sub/big.txt"), "0123456789");
        write(new File(dcim, "sub/small.txt"), "0");
        // The screen is built with no intent; on first start it shows the clear-cache reminder,
        // which has a custom view.
        ActivityController<Activity_secureDel_Int> c = Robolectric.buildActivity(Activity_secureDel_Int.class).setup();
        Activity_secureDel_Int a = c.get();
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(reminder).getView() != null && reminder.isShowing());
        ((CheckBox) reminder.findViewById(R.id.cb)).setChecked(true);
        clickOk(reminder);
        assertEquals(1, Pref.Get_clear_cache_file_value(a));

        tap(a, "sub");
        ((Spinner) a.findViewById(R.id.spinnerSort)).setSelection(Activity_secureDel_Int.SORT_BY_SIZE);
        ShadowLooper.idleMainLooper();
        // Size descending puts the 10-byte file before the 1-byte file.
        a.findViewById(R.id.tb_sortOrder).performClick();     // descending
        assertEquals(Arrays.asList("big.txt", "small.txt"), names(a));

        // After recreate, the current folder, the sort choice and the order all come back, and the
        // stored preferences match.
        c.recreate();
        ShadowLooper.idleMainLooper();
        a = c.get();
        assertEquals(dcim.getPath() + "/sub", path(a));
        assertEquals(Activity_secureDel_Int.SORT_BY_SIZE, ((Spinner) a.findViewById(R.id.spinnerSort)).getSelectedItemPosition());
        assertEquals(Arrays.asList("big.txt", "small.txt"), names(a));
        assertEquals(2, Pref.Get_SortingPref(a));
        // false is what is stored after the order was switched to descending.
        assertFalse(Pref.Get_SortingOrder(a));
        ((Spinner) a.findViewById(R.id.spinnerSort)).setSelection(Activity_secureDel_Int.SORT_BY_NAME);

        // Back shows an exit question instead of finishing at once; only OK finishes the screen.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(a.getString(R.string.EXIT_PROGRAM), latestMessage());
        assertFalse(a.isFinishing());
        clickOk(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(a.isFinishing());
        // Pausing and destroying the screen stores the sort chosen after the recreate, not the
        // restored one.
        c.pause().stop().destroy();     // a sort chosen after the recreate is saved too
        assertEquals(Activity_secureDel_Int.SORT_BY_NAME, Pref.Get_SortingPref(a));

        // the reminder stays away once "don't show again" was stored
        Robolectric.buildActivity(Activity_secureDel_Int.class).setup();
        // The newest dialog has no reminder checkbox, so the reminder was not shown again.
        assertNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cb));
    }

    @Test
    public void handedInFilesViaIntentsAreListedAloneAndDeleted() throws Exception {
        File f1 = write(new File(root, "Download/one.txt"), "one");
        File f2 = write(new File(root, "Pictures/two.pdf"), "two");
        FakeMedia.FILE5 = f2.getPath();
        Robolectric.buildContentProvider(FakeMedia.class).create("media");
        Uri content = Uri.parse("content://media/external/file/5");
        // Any activity serves as the context for resolving the handed-in URIs.
        Activity ctx = Robolectric.buildActivity(Activity_secureDel.class).setup().get();

        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f1));
        // SEND with a file URI yields that file's path.
        assertEquals(Arrays.asList(f1.getPath()), util_intentFilter.IntentFilter_handler_AllFile(ctx, send));
        Intent multi = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(Uri.fromFile(f1), content)));
        // SEND_MULTIPLE keeps the URIs in order; the content URI is turned into a path through the
        // _data column.
        assertEquals(Arrays.asList(f1.getPath(), f2.getPath()), util_intentFilter.IntentFilter_handler_AllFile(ctx, multi));
        assertEquals(Arrays.asList(f2.getPath()), util_intentFilter.IntentFilter_handler_AllFile(ctx, new Intent(Intent.ACTION_VIEW, content)));
        assertEquals(Arrays.asList(f1.getPath()), util_intentFilter.IntentFilter_handler_AllFile(ctx, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f1))));
        // SEND with no stream gives an empty list.
        assertTrue(util_intentFilter.IntentFilter_handler_AllFile(ctx, new Intent(Intent.ACTION_SEND)).isEmpty());
        // a content URI the provider answers with no row gives no path
        assertEquals(Arrays.asList(""), util_intentFilter.IntentFilter_handler_AllFile(ctx,
                new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/file/6"))));

        // The handed-in list includes a missing file and the app folder; only the two existing
        // files are expected to be listed.
        ArrayList<String> handed = new ArrayList<>(Arrays.asList(f1.getPath(), f2.getPath(), root.getPath() + "/missing.txt", app.getPath()));
        Intent i = new Intent(ctx, Activity_secureDel_Int.class).putStringArrayListExtra("intentFilename", handed);
        Activity_secureDel_Int a = Robolectric.buildActivity(Activity_secureDel_Int.class, i).setup().get();
        ArrayList<String> listed = names(a);
        // The order of handed-in rows is not checked, so the names are sorted before comparing.
        listed.sort(null);
        assertEquals(Arrays.asList("one.txt", "two.pdf"), listed);
        // In handed-in mode the folder spinner, path label and up button are hidden, so the user
        // cannot browse away.
        assertEquals(View.GONE, a.findViewById(R.id.spinner_folder).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_path).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ibtn_updir).getVisibility());

        tick(a, "two.pdf");
        a.findViewById(R.id.btn_secure_delete).performClick();
        Intent ci = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(ci, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        assertFalse(f2.exists());
        assertTrue(f1.exists());
        // After the delete, the list is rebuilt from the remaining handed-in files rather than
        // from a folder.
        assertEquals(Arrays.asList("one.txt"), names(a));     // the handed-in files left, not a folder
        assertEquals(a.getString(R.string.DONE), latestMessage());
    }

    @Test
    public void tapOpensPicturesInTheViewerOthersInAChooserOrMessage() throws Exception {
        // A 3000 by 2000 picture is larger than the screen, so the viewer has to scale it down.
        picture(new File(dcim, "big.png"), 3000, 2000);
        write(new File(dcim, "notes.txt"), "n");
        write(new File(dcim, "data.nomime"), "n");
        Activity_secureDel_Int a = openFromMenu().get();

        tap(a, "big.png");
        Intent iv = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_imageview.class.getName(), iv.getComponent().getClassName());
        Activity_imageview v = Robolectric.buildActivity(Activity_imageview.class, iv).setup().get();
        Drawable d = ((ImageView) v.findViewById(R.id.image)).getDrawable();
        int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        // The viewer's drawable must fit within the smaller display side divided by 0.75, and must
        // keep the 1.5 aspect ratio within 0.02.
        int bound = (int) (Math.min(v.getResources().getDisplayMetrics().widthPixels, v.getResources().getDisplayMetrics().heightPixels) / 0.75);
        assertTrue(w <= bound && h <= bound && w > 0);
        assertEquals(3000.0 / 2000.0, (double) w / h, 0.02);

        tap(a, "data.nomime");
        // A file of unknown type starts nothing and shows a cannot-open message instead.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.CANNOT_OPEN_FILE), latestMessage());

        // a known type is offered in the chooser (at least this app's own VIEW filter takes it)
        tap(a, "notes.txt");
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The chooser wraps the real VIEW intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertNotNull(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
    }
}
