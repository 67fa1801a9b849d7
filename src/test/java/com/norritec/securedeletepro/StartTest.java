package com.norritec.securedeletepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norritec.sdel_internal.Activity_secureDel_Int;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Starts the app as Android does: Myapp, then the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static void print(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append("  [").append(v.getClass().getSimpleName()).append("] ").append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void launcherShowsMainMenuAndOpensInternalStorage() throws Exception {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        assertTrue(app.setting != null);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();

        StringBuilder screen = new StringBuilder("Main screen: " + main.getTitle() + "\n");
        print(main.getWindow().getDecorView(), screen);
        System.out.println(screen);
        assertTrue(screen.toString().contains(app.getString(R.string.INTERNAL_STORAGE)));
        assertTrue(screen.toString().contains(app.getString(R.string.SD_CARD)));

        main.findViewById(R.id.btn_internal).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_secureDel_Int.class.getName(), next.getComponent().getClassName());
    }
}
