/*
 * Checks Alertdialog_generic's listener: each button passes its own code and closes the dialog.
 * show registers the listener and opens the dialog anew, so each press works on a fresh dialog
 * from the same object. press resets the recorded code first, so a value left by an earlier press
 * cannot pass.
 */
package com.norritec.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The generic dialog reports the pressed button's code; the neutral button exists only when given. */
@RunWith(RobolectricTestRunner.class)
public class AlertdialogGenericTest {
    /**
     * A one-element array lets the lambda store the reported code, since a captured local must
     * stay effectively final.
     */
    private final int[] got = {-1};

    private AlertDialog show(Alertdialog_generic g) {
        g.setOnMyAlertDialogOK((s, r) -> got[0] = r);
        g.Show();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(AlertDialog d, int which, int code) {
        got[0] = -1;
        d.getButton(which).performClick();
        assertEquals(code, got[0]);
        assertFalse(d.isShowing());
    }

    @Test
    public void eachButtonReportsItsCode_neutralOnlyWhenGiven() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        Alertdialog_generic g = new Alertdialog_generic();
        g.Init(act, act, "Title", "Message", "Yes", "No");
        AlertDialog d = show(g);
        assertEquals("Yes", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // With Init the neutral button still exists on the dialog but is hidden.
        assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        press(d, AlertDialog.BUTTON_POSITIVE, Alertdialog_generic.ALERTDIALOG_OK);
        // The same object can be shown again after a press has closed its dialog.
        press(show(g), AlertDialog.BUTTON_NEGATIVE, Alertdialog_generic.ALERTDIALOG_CANCEL);

        Alertdialog_generic g3 = new Alertdialog_generic();
        // Init3 adds a neutral label, which makes the third button visible.
        g3.Init3(act, act, "Title", "Message", "Yes", "No", "Later");
        d = show(g3);
        assertEquals(View.VISIBLE, d.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        assertEquals("Later", d.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        press(d, AlertDialog.BUTTON_NEUTRAL, Alertdialog_generic.ALERTDIALOG_NETURAL);
    }
}
