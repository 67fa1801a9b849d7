/*
 * Follows the language setting from the main menu through Activity_preferences and its language
 * dialog, and also checks PreferenceData on its own. The locale index is kept in the pref shared
 * preferences under PREF_LOCALE: PreferenceData reads it, Change_locale applies it, and a
 * confirmed choice finishes the preferences screen and starts a new one under the new locale. Once
 * the preferences screen returns, the main menu finishes and starts a new instance of itself.
 * Radio buttons radio0 to radio9 map to locale indexes 0 to 9.
 */
package com.norritec.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.norritec.misc.MainMenuRateTest;
import com.norritec.securedeletepro.Activity_secureDel;
import com.norritec.securedeletepro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** Main menu Language -> preferences row -> language dialog -> applied, saved, relaunched. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * Restored in tearDown because applying a language changes the JVM default locale.
     */
    private final Locale savedLocale = Locale.getDefault();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Locale.setDefault(savedLocale);
    }

    /**
     * Clicking the language row opens the language dialog, which is fetched as the latest dialog.
     */
    private AlertDialog tapRow(Activity_preferences p) {
        ListView lv = p.findViewById(R.id.lv);
        shadowOf(lv).performItemClick(PreferenceData.ITEM_LANG);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String rowData(Activity_preferences p) {
        ListView lv = p.findViewById(R.id.lv);
        // populateItems lays out the rows so that getChildAt works. The list must hold ITEM_MAX
        // rows with the language row first, and that row's tv_data shows the current language
        // name.
        shadowOf(lv).populateItems();
        assertEquals(PreferenceData.ITEM_MAX, lv.getChildCount());
        assertEquals(p.getString(R.string.LANGUAGE), ((TextView) lv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        return ((TextView) lv.getChildAt(0).findViewById(R.id.tv_data)).getText().toString();
    }

    @Test
    public void languageChangeIsAppliedSavedAndRestartsMainMenu() {
        // Seeding LANG_EN means the dialog opens with radio0 checked and the row shows the English
        // name.
        ctx.getSharedPreferences("pref", 0).edit().putInt("PREF_LOCALE", PreferenceData.LANG_EN).commit();
        Activity_secureDel main = Robolectric.buildActivity(Activity_secureDel.class).setup().get();
        MainMenuRateTest.button(main, R.string.LANGUAGE).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Activity_preferences.class.getName(), started.intent.getComponent().getClassName());

        Activity_preferences p = Robolectric.buildActivity(Activity_preferences.class, started.intent).setup().get();
        assertEquals(p.getString(R.string.LANG_EN), rowData(p));

        // Cancel after checking radio1 keeps the stored index at English and the screen open. The
        // next tapRow shows radio0 again, so the dialog starts from the stored index, not from the
        // last pick.
        AlertDialog d = tapRow(p);                                   // Cancel changes nothing
        RadioGroup rg = d.findViewById(R.id.rg_lang);
        assertEquals(R.id.radio0, rg.getCheckedRadioButtonId());
        rg.check(R.id.radio1);
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(d.isShowing());
        assertFalse(p.isFinishing());
        assertEquals(PreferenceData.LANG_EN, new PreferenceData(ctx).get_locale_idx());

        d = tapRow(p);                                               // OK with German
        rg = d.findViewById(R.id.rg_lang);
        assertEquals(R.id.radio0, rg.getCheckedRadioButtonId());
        rg.check(R.id.radio1);
        // OK stores German, sets Locale.GERMANY as the default, finishes this screen and starts a
        // new Activity_preferences. That new instance shows German in its row and has radio1
        // checked in its dialog.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(PreferenceData.LANG_DE, new PreferenceData(ctx).get_locale_idx());
        assertEquals(Locale.GERMANY, Locale.getDefault());
        assertTrue(p.isFinishing());
        Intent relaunch = shadowOf(p).getNextStartedActivity();
        assertEquals(Activity_preferences.class.getName(), relaunch.getComponent().getClassName());

        Activity_preferences p2 = Robolectric.buildActivity(Activity_preferences.class, relaunch).setup().get();
        assertEquals(p2.getString(R.string.LANG_DE), rowData(p2));
        assertEquals(R.id.radio1, ((RadioGroup) tapRow(p2).findViewById(R.id.rg_lang)).getCheckedRadioButtonId());
        ShadowDialog.getLatestDialog().dismiss();
        // The Done menu item finishes the screen with RESULT_OK.
        assertTrue(shadowOf(p2).clickMenuItem(R.id.menu_done));
        assertEquals(Activity.RESULT_OK, shadowOf(p2).getResultCode());
        assertTrue(p2.isFinishing());

        // The main menu is handed RESULT_CANCELED rather than the OK above, and even so it
        // finishes and starts a new Activity_secureDel.
        shadowOf(main).callOnActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
        assertEquals(Activity_secureDel.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void parcelRoundTripAndLocaleTable() {
        // With nothing stored, a new PreferenceData reports LANG_UNKNOWN and an empty language
        // name.
        PreferenceData fresh = new PreferenceData(ctx);
        assertEquals(PreferenceData.LANG_UNKNOWN, fresh.get_locale_idx());
        assertEquals("", fresh.get_item_data(ctx, PreferenceData.ITEM_LANG));

        fresh.locale_idx = PreferenceData.LANG_PT;
        Parcel parcel = Parcel.obtain();
        fresh.writeToParcel(parcel, 0);
        // The read position must be reset to 0 before CREATOR can read back the index that was
        // written.
        parcel.setDataPosition(0);
        assertEquals(PreferenceData.LANG_PT, PreferenceData.CREATOR.createFromParcel(parcel).get_locale_idx());
        parcel.recycle();

        // The three tables match by index, so index 7 gives pt_PT, the LANG_PT name and radio7. A
        // radio id of -1, which RadioGroup reports when nothing is checked, maps to English.
        String[] locales = {"en_US", "de_DE", "fr_FR", "zh_TW", "zh_CN", "it_IT", "es_ES", "pt_PT", "ja_JP", "ru_RU"};
        int[] names = {R.string.LANG_EN, R.string.LANG_DE, R.string.LANG_FR, R.string.LANG_TW, R.string.LANG_CN,
                R.string.LANG_IT, R.string.LANG_ES, R.string.LANG_PT, R.string.LANG_JP, R.string.LANG_RU};
        Alertdialog_lang dlg = new Alertdialog_lang();
        for (int i = 0; i < locales.length; i++) {
            PreferenceData p = new PreferenceData(ctx);
            p.locale_idx = i;
            p.Change_locale(ctx);
            assertEquals(locales[i], Locale.getDefault().toString());
            assertEquals(locales[i], ctx.getResources().getConfiguration().locale.toString());
            assertEquals(ctx.getString(names[i]), p.get_item_data(ctx, PreferenceData.ITEM_LANG));
            assertEquals(i, dlg.radio_button_id_to_lang_idx(radioId(i)));
        }
        assertEquals(PreferenceData.LANG_EN, dlg.radio_button_id_to_lang_idx(-1));
    }

    /**
     * Maps a locale index to its radio button id, so the dialog's reverse mapping can be checked.
     */
    private static int radioId(int i) {
        int[] ids = {R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4,
                R.id.radio5, R.id.radio6, R.id.radio7, R.id.radio8, R.id.radio9};
        return ids[i];
    }
}
