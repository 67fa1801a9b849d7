/*
 * Runs the SD card screens over the Storage Access Framework, using an ExternalStorageProvider
 * subclass that the test registers as the document host. HostResolver turns selection-style
 * queries into the Bundle form so they reach the provider. Card records what each deleted file
 * held and which documents were created, and can refuse one document id. openCard follows the
 * steps a user takes: main menu, SD card button, tree picker, then the granted tree URI fed back
 * as the picker's result. AsyncTask work runs inline, so idling the main looper after an action
 * lets it finish; tearDown resets that executor.
 */
package com.norritec.saf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.externalstorage.ExternalStorageProvider;
import com.norritec.faq.Activity_faq;
import com.norritec.imageview.Activity_imageview;
import com.norritec.misc.Pref;
import com.norritec.sdel_internal.Activity_confirm;
import com.norritec.securedeletepro.Activity_secureDel;
import com.norritec.securedeletepro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** SD card through the Storage Access Framework, against the stand-in card provider. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdCardTest.HostResolver.class)
public class SdCardTest {
    /** As on a device, a selection-style query reaches the provider in its Bundle form (the only one a DocumentsProvider takes). */
    @Implements(ContentResolver.class)
    public static class HostResolver extends ShadowContentResolver {
        @Implementation
        protected Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The five-argument query passes no cancellation signal, so both overloads end in the
            // Bundle-based query.
            return query(uri, projection, selection, args, sortOrder, null);
        }

        @Implementation
        protected Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder,
                               CancellationSignal signal) {
            // Packs the selection, its arguments and the sort order under the QUERY_ARG_SQL keys,
            // then calls the Bundle overload.
            Bundle q = new Bundle();
            q.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
            q.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, args);
            q.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
            return query(uri, projection, q, signal);
        }
    }

    /** The card provider, watched: bytes of each file as it is deleted, documents created, one id refused. */
    public static class Card extends ExternalStorageProvider {
        /**
         * Keyed by the plain file name and filled only for files, not folders.
         */
        final Map<String, byte[]> bytesAtDelete = new HashMap<>();
        final List<String> created = new ArrayList<>();
        /**
         * The one document id whose openDocument fails. When it is null, nothing is refused.
         */
        String refuse;

        @Override
        public void deleteDocument(String id) throws FileNotFoundException {
            // A document id is ROOT_DOC_ID followed by the path relative to cardDir, so removing
            // the prefix gives the file. Its bytes are read before super deletes it, which
            // captures what the overwrite left.
            File f = new File(cardDir, id.substring(ROOT_DOC_ID.length()));
            try {
                if (f.isFile()) bytesAtDelete.put(f.getName(), Files.readAllBytes(f.toPath()));
            } catch (java.io.IOException e) {
                // The override can only throw FileNotFoundException among checked exceptions, so
                // an IOException from the read fails the test as an AssertionError.
                throw new AssertionError(e);
            }
            super.deleteDocument(id);
        }

        @Override
        public String createDocument(String parent, String mime, String name) throws FileNotFoundException {
            created.add(name);
            return super.createDocument(parent, mime, name);
        }

        @Override
        public android.os.ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal s)
                throws FileNotFoundException {
            // The refusal message reaches the screen's error dialog, as the second test checks.
            if (id.equals(refuse)) throw new FileNotFoundException("card refused " + id);
            return super.openDocument(id, mode, s);
        }
    }

    Card card;
    File dir;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The system registers its document provider; here the test does, as the host.
        ProviderInfo info = new ProviderInfo();
        // The provider is declared with grantable URIs and MANAGE_DOCUMENTS as both its read and
        // write permission.
        info.authority = ExternalStorageProvider.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        // cardDir is the directory behind the root document. The fixture gives it a DCIM folder
        // with a real JPEG, an 11-byte text file and a 100-byte file of zeros.
        card = Robolectric.buildContentProvider(Card.class).create(info).get();
        dir = card.cardDir;
        new File(dir, "DCIM").mkdir();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "DCIM/photo.jpg"))) {
            // A real encoded JPEG, so the image viewer can decode it into a drawable.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Files.write(new File(dir, "notes.txt").toPath(), "secret text".getBytes());
        Files.write(new File(dir, "Alpha.mp3").toPath(), new byte[100]);
    }

    @After
    public void tearDown() {
        // Undoes overrideExecutor so the inline executor does not carry over into other tests.
        ShadowPausedAsyncTask.reset();
    }

    static void idle() {
        // Runs everything posted to the main looper, including results that the inline AsyncTask
        // posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Button button(View v, String text) {
        // Depth-first search of the view tree for a Button with this exact text. Returns null if
        // none matches.
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        return null;
    }

    static String names(ListView lv) {
        StringBuilder sb = new StringBuilder();
        // Reads entries straight from the adapter, so rows that are not laid out on screen are
        // included too.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            sb.append(((FileEntry) lv.getAdapter().getItem(i)).name).append(' ');
        return sb.toString().trim();
    }

    /** Main menu → SD card → the picker answers with the card's tree; returns the listing screen. */
    ActivityController<Activity_secureDel_Ext2> openCard() {
        // The menu's SD card button starts Activity_secureDel_Ext2, which asks for a document tree
        // during setup.
        Activity menu = Robolectric.buildActivity(Activity_secureDel.class).setup().get();
        menu.findViewById(R.id.btn_external).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(Activity_secureDel_Ext2.class.getName(), started.getComponent().getClassName());
        ActivityController<Activity_secureDel_Ext2> c = Robolectric.buildActivity(Activity_secureDel_Ext2.class, started).setup();
        ShadowActivity.IntentForResult pick = shadowOf(c.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
        // The tree URI names the provider's root document and comes with read and write grant
        // flags, so the listing opens at the card root.
        Uri tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, ExternalStorageProvider.ROOT_DOC_ID);
        shadowOf(c.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // Lets the screen list the tree before the controller is returned.
        idle();
        return c;
    }

    @Test
    public void sdCard_listsBrowsesSortsAndSecurelyDeletesWithWipe() throws Exception {
        ActivityController<Activity_secureDel_Ext2> c = openCard();
        Activity_secureDel_Ext2 a = c.get();
        // cache reminder: "don't show again" is remembered
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) reminder.findViewById(R.id.cb)).setChecked(true);
        // Ticking the box before OK stores 1 as the clear-cache pref value.
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, Pref.Get_clear_cache_file_value(a));

        ListView lv = a.findViewById(R.id.lv);
        TextView where = a.findViewById(R.id.tv_directory);
        // The root is shown as SD card, with the folder first and the files in ascending name
        // order. The folder row's detail begins with its child count, 1 items for DCIM.
        assertEquals("SD card", where.getText().toString());
        assertEquals("DCIM Alpha.mp3 notes.txt", names(lv));
        View row = lv.getAdapter().getView(0, null, lv);
        assertTrue(((TextView) row.findViewById(R.id.tv_filedate)).getText().toString().startsWith("1 items"));

        ToggleButton order = a.findViewById(R.id.tb_sortOrder);
        // The order toggle switches to descending. Toggling back and choosing size puts the
        // 11-byte notes.txt before the 100-byte Alpha.mp3, with the folder still first.
        order.performClick();
        assertEquals("DCIM notes.txt Alpha.mp3", names(lv));
        order.performClick();
        a.<android.widget.Spinner>findViewById(R.id.spinnerSort).setSelection(Activity_secureDel_Ext2.SORT_BY_SIZE);
        // Lets the spinner's selection callback run before the list is read.
        idle();
        assertEquals("DCIM notes.txt Alpha.mp3", names(lv));

        // open the folder, show the picture from its document URI, go up
        lv.performItemClick(null, 0, 0);
        // Opening DCIM adds it to the shown path. Clicking the photo starts the viewer for a
        // result, with the document URI under STORAGE_ACCESS_FRAMEWORK and the slash in its path
        // encoded as %2F.
        assertEquals("SD card/DCIM", where.getText().toString());
        assertEquals("photo.jpg", names(lv));
        lv.performItemClick(null, 0, 0);
        Intent view = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri photo = view.getParcelableExtra("STORAGE_ACCESS_FRAMEWORK");
        assertTrue(photo.toString().endsWith("DCIM%2Fphoto.jpg"));
        Activity_imageview viewer = Robolectric.buildActivity(Activity_imageview.class, view).setup().get();
        assertNotNull(((android.widget.ImageView) viewer.findViewById(com.norritec.more_app.R.id.image)).getDrawable());
        // Up goes back to the root, where the up button is disabled.
        Button up = a.findViewById(R.id.btn_updir);
        up.performClick();
        assertEquals("SD card", where.getText().toString());
        assertFalse(up.isEnabled());

        // nothing ticked → toast; all ticked → confirm screen, "yes", wipe
        View root = a.getWindow().getDecorView();
        // The delete and select-all buttons are found by their localized text anywhere in the
        // window.
        button(root, a.getString(R.string.activity_securedelete)).performClick();
        assertEquals(a.getString(R.string.NO_ITEM_SEL), ShadowToast.getTextOfLatestToast());
        button(root, a.getString(R.string.saf_select_all)).performClick();
        button(root, a.getString(R.string.activity_securedelete)).performClick();
        // With everything ticked, the confirm screen is started for a result, and its message
        // counts 2 files: the two files at the root. DCIM is ticked too, and its photo is deleted
        // below.
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Activity_confirm.class.getName(), ask.intent.getComponent().getClassName());
        assertTrue(ask.intent.getStringExtra("Message").contains("2 " + a.getString(R.string.FILES)));
        Activity confirm = Robolectric.buildActivity(Activity_confirm.class, ask.intent).setup().get();
        // The confirm screen needs yes typed in. The wipe box leads to a free-space fill after the
        // deletion, and OK asks once more in a dialog.
        confirm.<EditText>findViewById(R.id.et_yes).setText("yes");
        confirm.<CheckBox>findViewById(R.id.cb_wipe).setChecked(true);
        confirm.findViewById(R.id.btn_ok).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(confirm.isFinishing());

        card.capacity = 1 << 20; // the card is full after one dummy file
        // The confirm screen's result code and intent are handed back to the listing screen by
        // hand.
        shadowOf(a).receiveResult(ask.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        idle();

        // Each file is found filled with the byte 0x4d across its full length just before removal,
        // so the overwrite keeps the file's size: all 11 bytes of notes.txt, and index 99 of the
        // 100-byte file.
        byte[] m = new byte[11];
        java.util.Arrays.fill(m, (byte) 0x4d);
        assertArrayEquals(m, card.bytesAtDelete.get("notes.txt"));
        assertEquals(0x4d, card.bytesAtDelete.get("Alpha.mp3")[99]);
        assertEquals(0x4d, card.bytesAtDelete.get("photo.jpg")[0]);
        // Two documents are created, the first a Dummy_ file from the wipe. Afterwards the card
        // directory is empty, dummy included, the list is empty, and DONE is shown.
        assertEquals(2, card.created.size());
        assertTrue(card.created.get(0).startsWith("Dummy_"));
        assertEquals(0, dir.list().length);
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(a.getString(R.string.DONE), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // menu, and the sort choice kept on leaving
        shadowOf(a).clickMenuItem(R.id.menu_faq);
        // The FAQ menu item starts Activity_faq.
        assertEquals(Activity_faq.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Taking the screen down leaves the chosen sort, SORT_BY_SIZE, stored in Pref.
        c.pause().stop().destroy();
        assertEquals(Activity_secureDel_Ext2.SORT_BY_SIZE, Pref.Get_SortingPref(a));
    }

    @Test
    public void refusedEntry_isKeptLaterEntriesDeletedAndTheProviderErrorShown() throws Exception {
        // Refusing Alpha.mp3's id makes it fail to open for the overwrite. The expected error text
        // shows that id as sdcard: followed by the name.
        card.refuse = ExternalStorageProvider.ROOT_DOC_ID + "Alpha.mp3";
        ActivityController<Activity_secureDel_Ext2> c = openCard();
        Activity_secureDel_Ext2 a = c.get();
        ListView lv = a.findViewById(R.id.lv);
        assertEquals("DCIM Alpha.mp3 notes.txt", names(lv));
        // Alpha.mp3 (refused) is handled before notes.txt, which must still be deleted
        for (int i = 1; i <= 2; i++)
            lv.getAdapter().getView(i, null, lv).findViewById(R.id.cb_selected).performClick();

        // Secure_Deletion_Handler is called directly, without the confirm screen, after the two
        // file rows were ticked through their checkboxes from getView.
        a.Secure_Deletion_Handler(false);
        idle();

        // The refused file keeps its 100 zero bytes, notes.txt is gone, the dialog shows the
        // provider's message, and only the deleted entry leaves the list.
        assertArrayEquals(new byte[100], Files.readAllBytes(new File(dir, "Alpha.mp3").toPath()));
        assertFalse(new File(dir, "notes.txt").exists());
        assertEquals("card refused sdcard:Alpha.mp3",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("DCIM Alpha.mp3", names(lv));

        // a dummy file the card won't open ends the free-space fill
        card.refuse = ExternalStorageProvider.ROOT_DOC_ID + "Dummy_x";
        Uri tree = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, ExternalStorageProvider.ROOT_DOC_ID);
        // CreateDummyFile is called on a separate task with an empty entry list, and returns true
        // when the card refuses to open the new dummy document.
        assertTrue(new AsyncTask_SAF_sdel2(a, a, new android.app.ProgressDialog(a), tree, new ArrayList<FileEntry>(), true)
                .CreateDummyFile(tree, "Dummy_x", 10));

        // leaving while a deletion runs takes its progress dialog down with the screen
        a.OnBtnSelectAll_Click(null);
        // Everything is ticked and a deletion started, and the latest dialog is taken as its
        // progress dialog before the screen is finished and destroyed.
        a.Secure_Deletion_Handler(false);
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        a.finish();
        c.pause().stop().destroy();
        idle();
        assertFalse(progress.isShowing());
    }
}
