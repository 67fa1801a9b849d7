/*
 * Drives MainActivity's test button end to end: the click starts the file-picking screen for a
 * result, and the paths it returns are overwritten where they lie, after which an alert reports
 * the outcome. AsyncTask bodies run inline on the calling thread, so after receiveResult only the
 * main looper needs idling before the file and the dialog are checked.
 */
package com.norritec.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import com.norritec.sdel_internal.Activity_secureDel_Int;
import com.norritec.securedeletepro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The engine test screen. */
@RunWith(RobolectricTestRunner.class)
public class EngineTestScreenTest {
    /**
     * dir is the Secure_delete folder on external storage where the victim file is written.
     */
    File dir;

    @Before
    public void setUp() {
        // Runs AsyncTask work synchronously, so the overwrite has finished once the looper is
        // idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dir = new File(Environment.getExternalStorageDirectory(), "Secure_delete");
        dir.mkdirs();
    }

    @Test
    public void testButtonOpensFileScreenAndReturnedPathsAreOverwritten() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.btn_test).performClick();
        Intent i = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(Activity_secureDel_Int.class.getName(), i.getComponent().getClassName());
        // The extras set up the picker: type 3, every name matched by "*.*", rooted at the
        // Secure_delete folder.
        assertEquals(3, i.getIntExtra("TYPE", -1));
        assertEquals("*.*", i.getStringExtra("FILTER"));
        assertEquals("Secure_delete", i.getStringExtra("SDCARD_FOLDER"));

        File f = new File(dir, "victim.bin");
        // A thousand zero bytes: after the pass the length must be unchanged but the content must
        // differ, which shows the file was overwritten, not truncated or deleted.
        byte[] zeros = new byte[1000];
        Files.write(f.toPath(), zeros);
        shadowOf(m).receiveResult(i, Activity.RESULT_OK,
                new Intent().putExtra("SELECTED_PATHNAMES", new String[]{f.getPath()}));
        ShadowLooper.idleMainLooper();

        byte[] after = Files.readAllBytes(f.toPath());
        assertEquals(1000, after.length);
        assertFalse(Arrays.equals(zeros, after));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("DONE", shadowOf(d).getMessage().toString());

        // a path that can't be overwritten is reported, not DONE
        File missing = new File(dir, "no/such.bin");
        // The folder no does not exist under dir, so this path cannot be opened, and the dialog
        // message must then include it.
        shadowOf(m).receiveResult(i, Activity.RESULT_OK,
                new Intent().putExtra("SELECTED_PATHNAMES", new String[]{missing.getPath()}));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(missing.getPath()));
    }
}
