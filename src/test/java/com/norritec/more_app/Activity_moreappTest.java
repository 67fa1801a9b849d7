/*
 * Checks the More apps list screen as it is reached from CMenu.MoreApp: which sections it shows,
 * which rows open a store page, the toast shown when no activity can take that intent, and the
 * static mapping from a flat list position to a section and row. Rows are tapped with real touch
 * events, so the list's own click handling runs. Positions count one header row for each section,
 * followed by that section's apps.
 */
package com.norritec.more_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.menu.CMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class Activity_moreappTest {

    /** Started the way the menus start it: CMenu.MoreApp with its EN_APP and TITLE extras. */
    private Activity_moreapp startFromMenu() {
        // A plain Activity makes the menu call, so the screen is built from the exact intent and
        // extras the menus send. It is then made visible so the list lays out its child rows.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CMenu.MoreApp(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Activity_moreapp.class, intent).setup().visible().get();
    }

    /** Taps the list row at position with a real touch, the way a finger does. */
    private static void tap(ListView lv, int position) {
        // getChildAt takes an index among the visible children, so the adapter position is shifted
        // by the first visible position.
        View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // DOWN and UP share one down time and are 200 ms apart. The looper is advanced between
        // them and afterwards, so the callbacks the list posts for pressing and clicking get to
        // run.
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    @Test
    public void showsSectionsWithApps_tapOpensStorePage_headerOpensNothing() {
        Activity_moreapp a = startFromMenu();
        assertEquals(a.getString(R.string.MORE_APP_DEVELOPER), a.getTitle().toString());
        ListView lv = a.findViewById(R.id.moreapp_lv);

        // English only: the HK section (only non-English entries) is left out.
        for (MoreAppSection s : a.appSectionList) assertFalse(s.strSectionName.equals("香港"));
        // Row 0 is the first section header.
        assertEquals("Utilities", ((TextView) lv.getChildAt(0).findViewById(R.id.moreapp_tv_section)).getText().toString());
        View app = lv.getChildAt(4);    // header Utilities, 2 apps, header Sports, its first app
        assertEquals("My Sports Tracker", ((TextView) app.findViewById(R.id.moreapp_tv_name)).getText().toString());

        // Position 3 is the second section's header, and tapping it starts nothing. Position 4 is
        // that section's first app and opens its store page with ACTION_VIEW.
        tap(lv, 3);
        assertNull(shadowOf(a).getNextStartedActivity());
        tap(lv, 4);
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.appmaker.mysportstracker", market.getData().toString());

        // With checkActivities(true), startActivity fails when no activity resolves the intent, so
        // the tap on row 1 takes the failure path and shows the cannot-launch toast.
        shadowOf(a.getApplication()).checkActivities(true);     // no store installed
        tap(lv, 1);
        assertEquals(a.getString(R.string.MOREAPP_CANNOT_LAUNCH_GOOGLE_PLAY), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getIndexPath_mapsPositionsAcrossSections() {
        // Two sections with 2 and 3 apps give 7 flat positions: 2 headers plus 5 apps.
        ArrayList<MoreAppSection> list = new ArrayList<>();
        for (int n : new int[]{2, 3}) {
            MoreAppSection s = new MoreAppSection("s" + n);
            ArrayList<MoreAppData> apps = new ArrayList<>();
            for (int i = 0; i < n; i++) apps.add(new MoreAppData(0, "a" + i, "", "market://details?id=p" + i));
            s.Set_MoreAppArray(apps);
            list.add(s);
        }
        // A header maps to row -1. For example, position 3 is the second header, giving {1,-1},
        // and position 4 is its first app, giving {1,0}.
        int[][] expected = {{0, -1}, {0, 0}, {0, 1}, {1, -1}, {1, 0}, {1, 1}, {1, 2}};
        for (int pos = 0; pos < expected.length; pos++) {
            IndexPath p = MoreAppSection.GetIndexPath(list, pos);
            assertEquals("section of " + pos, expected[pos][0], p.section);
            assertEquals("row of " + pos, expected[pos][1], p.row);
        }
    }
}
