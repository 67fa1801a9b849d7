/*
 * Covers start-up of the main menu: Myapp applying the saved locale index, the rate prompt driven
 * by a launch count kept in config.txt with a shared-preferences fallback, and the About and More
 * apps buttons. The launch helper builds a new Activity_secureDel each time and detects a newly
 * shown dialog by comparing the latest dialog before and after the build. The button helper is
 * public so other tests can find main-menu buttons by their label.
 */
package com.norritec.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norritec.activity.Activity_about;
import com.norritec.more_app.Activity_moreapp;
import com.norritec.securedeletepro.Activity_secureDel;
import com.norritec.securedeletepro.Myapp;
import com.norritec.securedeletepro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/** Start (Myapp, Secure_delete folder), rate prompt every third launch; About / More apps buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuRateTest {
    /**
     * Captured at construction so tearDown can restore the JVM default locale, which Myapp changes
     * in the first test.
     */
    private final Locale savedLocale = Locale.getDefault();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        Locale.setDefault(savedLocale);
    }

    /** Launches the main menu; returns the rate dialog it shows, or null. */
    private AlertDialog launch(Activity[] out) {
        // The latest dialog from before the build is kept so that a dialog left over from an
        // earlier launch is not taken for a new prompt. Only a different dialog that is still
        // showing counts.
        Dialog before = ShadowDialog.getLatestDialog();
        out[0] = Robolectric.buildActivity(Activity_secureDel.class).setup().get();
        Dialog d = ShadowDialog.getLatestDialog();
        return (d != null && d != before && d.isShowing()) ? (AlertDialog) d : null;
    }

    public static Button button(Activity a, int labelId) {
        // The buttons are looked for among the siblings of the internal-storage button and matched
        // by localized label text, so the lookup follows the current locale. A label that is not
        // found fails the test.
        ViewGroup root = (ViewGroup) a.findViewById(R.id.btn_internal).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof Button && ((Button) v).getText().toString().equals(a.getString(labelId)))
                return (Button) v;
        }
        throw new AssertionError("no button " + a.getString(labelId));
    }

    @Test
    public void myappAppliesSavedLocaleAndInitsImageLoader() {
        // ImageLoader is already initialized here, before onCreate is called by hand, because
        // Robolectric created the application for this test.
        assertTrue(ImageLoader.getInstance().isInited());
        // Index 8 is ja_JP in the locale table checked in PreferencesTest. Calling onCreate again
        // applies it to both the default locale and the resource configuration.
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putInt("PREF_LOCALE", 8).commit();
        ((Myapp) app).onCreate();
        assertEquals(new Locale("ja", "JP"), Locale.getDefault());
        assertEquals("ja", app.getResources().getConfiguration().locale.getLanguage());

        Locale.setDefault(Locale.UK);
        // Index 10 lies past that ten-entry table, and the default locale stays as it was set just
        // before.
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putInt("PREF_LOCALE", 10).commit();
        ((Myapp) app).onCreate();
        assertEquals(Locale.UK, Locale.getDefault());
    }

    @Test
    public void rateOnEveryThirdLaunch_laterMovesOn_okOpensStoreAndStops() throws Exception {
        Activity[] a = new Activity[1];
        File config = new File(Environment.getExternalStorageDirectory(), "Secure_delete/config.txt");
        // The first and second launches show no prompt. The first also creates the Secure_delete
        // folder that holds config.txt.
        assertNull(launch(a));
        assertTrue(config.getParentFile().isDirectory());
        assertNull(launch(a));
        // The third launch shows the prompt. After Later, the stored count is 4 and is written
        // into the UTF-16LE config.txt as LaunchCount=int,4.
        AlertDialog d = launch(a);
        assertNotNull(d);
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();           // Later
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, Pref.Get_launchCount(app));
        byte[] raw = Files.readAllBytes(config.toPath());
        assertEquals((byte) 0xFF, raw[0]);
        assertEquals((byte) 0xFE, raw[1]);
        assertTrue(new String(raw, 2, raw.length - 2, StandardCharsets.UTF_16LE).contains("LaunchCount=int,4\r\n"));

        // Launches four and five show nothing and the sixth prompts again, so the prompts fall on
        // launches 3 and 6.
        assertNull(launch(a));
        assertNull(launch(a));
        d = launch(a);
        assertNotNull(d);
        // OK starts an ACTION_VIEW intent for the app's market details page and marks the app as
        // rated. No prompt follows on the seventh launch, and the count read after it is 6.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();           // OK
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(a[0]).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.norritec.securedeletepro", store.getDataString());
        assertTrue(Pref.Get_RatedApp(app));
        assertNull(launch(a));
        assertEquals(6, Pref.Get_launchCount(app));
    }

    @Test
    public void noPromptOffline_andNoCardKeepsCountInSharedPreferences() {
        Pref.Set_launchCount(app, 3);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, IsShowRateDialog returns false and leaves the seeded count of 3
        // as it is.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Util.IsShowRateDialog(app));
        assertEquals(3, Pref.Get_launchCount(app));

        // With the card removed, the count is read from LaunchCount in the pref shared preferences
        // rather than from config.txt, and the value stored there after this call is 2.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(Util.IsShowRateDialog(app));
        assertEquals(2, app.getSharedPreferences("pref", 0).getInt("LaunchCount", 0));
    }

    @Test
    public void aboutAndMoreAppsButtonsStartTheirScreens() {
        Activity[] a = new Activity[1];
        launch(a);
        // About and More apps each start their own activity. Both buttons are found by their label
        // through the button helper.
        button(a[0], R.string.ABOUT).performClick();
        assertEquals(Activity_about.class.getName(), shadowOf(a[0]).getNextStartedActivity().getComponent().getClassName());
        button(a[0], R.string.MOREAPP_MORE_APP).performClick();
        assertEquals(Activity_moreapp.class.getName(), shadowOf(a[0]).getNextStartedActivity().getComponent().getClassName());
    }
}
