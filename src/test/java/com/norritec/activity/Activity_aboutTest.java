/*
 * Robolectric tests of the about screen. One checks the title text, the features page in the
 * WebView and the intent that each button and menu item starts. The other drives the password
 * dialog that a long press on the title opens. Started intents are taken from the activity's
 * shadow one at a time, in the order they were started.
 */
package com.norritec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norritec.more_app.Activity_moreapp;
import com.norritec.securedeletepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Activity_aboutTest {

    private Activity_about start() {
        return Robolectric.buildActivity(Activity_about.class).setup().get();
    }

    @Test
    public void showsNameVersionFeaturesAndActsOnSupportAndMenu() {
        Activity_about a = start();
        ShadowActivity sa = shadowOf(a);
        assertEquals(a.getString(R.string.app_name) + " v1.0",
                ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("file:///android_asset/features.htm",
                shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());

        a.findViewById(R.id.btn_support).performClick();
        // Support starts a chooser, so the mail intent is the one wrapped in EXTRA_INTENT; its
        // mailto: target names no address.
        Intent mail = sa.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getData().toString());

        // Rate targets the app's own package, not a fixed one.
        sa.clickMenuItem(R.id.menu_rate);
        assertEquals("market://details?id=" + a.getPackageName(),
                sa.getNextStartedActivity().getData().toString());
        sa.clickMenuItem(R.id.menu_share);
        Intent share = sa.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        sa.clickMenuItem(R.id.menu_moreapp);
        assertEquals(Activity_moreapp.class.getName(),
                sa.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordOnTitleLongPress_onlyAdvancedCodeAnswers_andExpiryKeepsItClosed() {
        Activity_about a = start();
        // A null result means no dialog followed, so a wrong code gets no answer.
        assertNull(enterPassword(a, "1234"));

        // The advanced code is accepted even with surrounding spaces, but it only reports expiry
        // and starts no activity.
        assertEquals("This function is expired", enterPassword(a, " 8324 "));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Long-presses the title, types the code and presses OK; returns the message then shown. */
    private static CharSequence enterPassword(Activity_about a, String code) {
        // Resetting first makes getLatestAlertDialog return this long press's password dialog and
        // not one left from an earlier call.
        ShadowAlertDialog.reset();
        a.findViewById(R.id.tv_title).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_password)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the OK handler posted to the main looper, so any reply dialog exists before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // If the latest dialog is still the password dialog, nothing answered the code.
        return shown == dialog ? null : shadowOf(shown).getMessage();
    }
}
