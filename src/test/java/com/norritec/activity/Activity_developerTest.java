/*
 * Checks the licence check button: pressing it shows the progress bar, and the refusal from the
 * licence service later appears as a dialog with the progress bar hidden again.
 */
package com.norritec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.norritec.securedeletepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Activity_developerTest {

    @Test
    public void checkLicense_showsRefusalFromTheLicenceServiceAndHidesProgress() throws Exception {
        ActivityController<Activity_developer> c = Robolectric.buildActivity(Activity_developer.class).setup();
        Activity_developer a = c.get();
        View progress = a.findViewById(R.id.progressBar);
        assertEquals(View.GONE, progress.getVisibility());

        a.findViewById(R.id.btn_check_license).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());

        // The answer comes from another thread and reaches the main looper through the handler.
        long end = System.currentTimeMillis() + 5000;
        AlertDialog dialog;
        // Polls every 10 ms for at most 5 s, idling the main looper on each pass so the handler's
        // message can run; the loop stops as soon as a dialog exists.
        while ((dialog = ShadowAlertDialog.getLatestAlertDialog()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Not Allow", shadowOf(dialog).getMessage());
        assertEquals(View.GONE, progress.getVisibility());
        // Takes the activity through pause, stop and destroy so it ends before the next test.
        c.pause().stop().destroy();
    }
}
