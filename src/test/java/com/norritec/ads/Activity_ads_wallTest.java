/*
 * Robolectric tests of the app wall screen. The first starts it with a 3 s close delay and a 1 s
 * rotation, then checks the row count, colours, rotation, the close button, store taps and that
 * rotation stops after destroy. The second checks that preferred packages come first. The timers
 * run on other threads, so the helpers sleep and then idle the main looper to run what they
 * posted.
 */
package com.norritec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.norritec.ads.data.AdsAppData;
import com.norritec.ads.data.AdsTheme;
import com.norritec.more_app.MoreAppData;
import com.norritec.more_app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class Activity_ads_wallTest {

    private static ActivityController<Activity_ads_wall> start(String... prefer) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setClassName("com.norritec.securedeletepro", Activity_ads_wall.class.getName());
        i.putExtra(Activity_ads_wall.ADS_DELAY_CLOSE_BUTTON, 3);    // long enough to see it hidden on a busy machine
        i.putExtra(Activity_ads_wall.ADS_TIMER_INTERVAL_CHANGE, 1);
        // Preferred packages are passed only when given, so start() with no arguments shows the
        // default order.
        if (prefer.length > 0) i.putExtra(Activity_ads_wall.ADS_PREFER_PACKAGE_ARRAY, prefer);
        return Robolectric.buildActivity(Activity_ads_wall.class, i).setup();
    }

    /** Waits past the wall's 1 s rotation period and runs what its timer posts to the main thread. */
    private static void waitTimers() throws InterruptedException {
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the timers post to the main thread until done holds, for at most 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int[] shown(Activity_ads_wall a) {
        // Each row's tag holds the index into appdata.array of the entry it shows; the store tap
        // check below relies on this.
        int[] tags = new int[a.iAdsCount];
        for (int k = 0; k < tags.length; k++) tags[k] = (int) a.ll_ads[k].getTag();
        return tags;
    }

    @Test
    public void showsRotatingEntries_closeAfterDelay_tapOpensStore() throws Exception {
        ActivityController<Activity_ads_wall> c = start();
        Activity_ads_wall a = c.get();
        float dpHeight = a.getResources().getDisplayMetrics().heightPixels / a.getResources().getDisplayMetrics().density;
        // One row per 65 dp after 32 dp are taken off the screen height; for example a 640 dp
        // screen gives (640-32)/65 = 9.35, so 9 rows.
        assertEquals((int) ((dpHeight - 32) / 65.0), a.iAdsCount);
        assertTrue(a.iAdsCount > 0);
        AdsTheme theme = new AdsTheme(AdsTheme.Theme.LIGHT_GRAY);
        assertEquals(theme.GetbgColor(), ((ColorDrawable) a.ll_ads[0].getBackground()).getColor());
        assertEquals(theme.GettextColor(), a.tv_title[0].getCurrentTextColor());
        assertNotEquals(theme.GetbgColor(), theme.GettextColor());
        assertEquals(View.GONE, a.findViewById(R.id.ll_close).getVisibility());

        int[] before = shown(a);
        // Ends once the close button has appeared and every row shows a different entry, or after
        // 10 s; the asserts below then show which part failed.
        waitFor(() -> a.findViewById(R.id.ll_close).getVisibility() == View.VISIBLE
                && IntStream.range(0, before.length).allMatch(k -> shown(a)[k] != before[k]));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_close).getVisibility());
        int[] after = shown(a);
        for (int k = 0; k < before.length; k++) assertNotEquals(before[k], after[k]);

        MoreAppData r = a.appdata.array.get(after[0]);
        assertEquals(r.strName, a.tv_title[0].getText().toString());
        a.ll_ads[0].performClick();
        assertEquals("market://details?id=" + r.strPackage, shadowOf(a).getNextStartedActivity().getData().toString());
        // With activity checks on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, so the second tap reaches AdsUrl's toast.
        shadowOf(a.getApplication()).checkActivities(true);     // no store installed
        a.ll_ads[0].performClick();
        assertEquals(a.getString(R.string.MOREAPP_CANNOT_LAUNCH_GOOGLE_PLAY), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.iv_close).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        // Sleeps past one rotation period after destroy, so a timer still running would have
        // changed row 0 by now.
        waitTimers();
        assertEquals(after[0], shown(a)[0]);    // rotation stopped with the screen
    }

    @Test
    public void preferredPackagesFirst_matchedIgnoringCase_lastMatchWins() {
        // The first package is given in upper case and still matches, and the first rows follow
        // the order of the given packages.
        Activity_ads_wall a = start("COM.EXAMPLE.ARCHERY", "com.example.number2048").get();
        assertEquals("Archery Score Keeper", a.tv_title[0].getText().toString());
        assertEquals("2048 (5x5)", a.tv_title[1].getText().toString());

        a.appdata = new AdsAppData(false);    // HK entry and Finance entry share a package
        // Two entries carry this package; the returned index is the later one's, whose name is
        // checked below.
        int idx = a.findPreferPackageIndex_ByName("com.example.easyexpense");
        assertEquals("Easy Expese", a.appdata.array.get(idx).strName);
        assertEquals(-1, a.findPreferPackageIndex_ByName("com.example.none"));
    }
}
