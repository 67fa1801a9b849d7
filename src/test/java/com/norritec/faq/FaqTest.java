/*
 * Robolectric tests of the FAQ screens. The first goes from the main menu's FAQ button through the
 * question list to an answer page, then checks the confirm screen's two Learn more buttons. The
 * second checks which asset page the detail screen loads for each locale and question number.
 * Tests change the default locale, which is restored after each one. Pages are checked both by URL
 * and by reading the asset.
 */
package com.norritec.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.norritec.misc.MainMenuRateTest;
import com.norritec.sdel_internal.Activity_confirm;
import com.norritec.securedeletepro.Activity_secureDel;
import com.norritec.securedeletepro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** Main menu FAQ -> question list -> answer page for the current language; confirm's Learn more. */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {
    /**
     * Captured when the test object is created, before any test changes it, so tearDown can put it
     * back.
     */
    private final Locale savedLocale = Locale.getDefault();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Locale.setDefault(savedLocale);
    }

    private static Intent detail(Intent i) {
        assertEquals(Activity_faq_detail.class.getName(), i.getComponent().getClassName());
        return i;
    }

    private String loadedUrl(Intent i) {
        Activity_faq_detail d = Robolectric.buildActivity(Activity_faq_detail.class, i).setup().get();
        return shadowOf((WebView) d.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    private String asset(String url) throws Exception {
        try (InputStream in = ctx.getAssets().open(url.substring("file:///android_asset/".length()))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void faqButtonListsQuestionsAndTapOpensAnswer_confirmLearnMoreOpensAnswers4And5() throws Exception {
        Locale.setDefault(Locale.US);
        Activity_secureDel main = Robolectric.buildActivity(Activity_secureDel.class).setup().get();
        MainMenuRateTest.button(main, R.string.FAQ).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_faq.class.getName(), i.getComponent().getClassName());

        Activity_faq faq = Robolectric.buildActivity(Activity_faq.class, i).setup().get();
        ListView lv = faq.findViewById(R.id.listView1);
        shadowOf(lv).populateItems();
        // The list shows these seven questions in this order; Q4 and Q5 are not among them.
        int[] q = {R.string.Q1_FAQ, R.string.Q2_FAQ, R.string.Q3_FAQ, R.string.Q6_FAQ, R.string.Q7_FAQ, R.string.Q8_FAQ, R.string.Q9_FAQ};
        assertEquals(q.length, lv.getChildCount());
        for (int k = 0; k < q.length; k++)
            assertEquals(faq.getString(q[k]), ((TextView) lv.getChildAt(k).findViewById(R.id.tv_question)).getText().toString());
        // Row 3 is the fourth question, Q6, whose answer is ans6; the page must contain the
        // question's own text.
        shadowOf(lv).performItemClick(3);
        String url = loadedUrl(detail(shadowOf(faq).getNextStartedActivity()));
        assertEquals("file:///android_asset/en/ans6.htm", url);
        assertTrue(asset(url).contains(faq.getString(R.string.Q6_FAQ)));

        Activity_confirm confirm = Robolectric.buildActivity(Activity_confirm.class).setup().get();
        confirm.findViewById(R.id.btn_learn_more).performClick();
        assertEquals("file:///android_asset/en/ans7.htm", loadedUrl(detail(shadowOf(confirm).getNextStartedActivity())));
        confirm.findViewById(R.id.btn_learn_more_cache).performClick();
        assertEquals("file:///android_asset/en/ans8.htm", loadedUrl(detail(shadowOf(confirm).getNextStartedActivity())));
    }

    @Test
    public void answerPageFollowsLocaleAndEveryNamedPageShips() throws Exception {
        Locale[] locales = {Locale.US, new Locale("es", "ES"), Locale.TAIWAN, new Locale("zh", "HK"), Locale.CHINA,
                Locale.GERMANY, Locale.FRANCE, Locale.ITALY, new Locale("pt", "BR"), Locale.JAPAN, new Locale("ru", "RU"),
                new Locale("zh")};
        // Folders pair with locales by index; both Chinese regions shown use tw/, and zh with no
        // country falls back to en/.
        String[] folders = {"en/", "es/", "tw/", "tw/", "cn/", "de/", "fr/", "it/", "pt/", "jp/", "ru/", "en/"};
        // FAQ_QN k selects files[k], so number 3 opens ans6 and number 6 opens recover_faq2.
        String[] files = {"ans1", "ans2", "ans3", "ans6", "ans7", "ans8", "recover_faq2"};
        for (int l = 0; l < locales.length; l++) {
            Locale.setDefault(locales[l]);
            // English pages take no suffix; the others add an underscore and the folder's two
            // letters, so German question 0 gives de/ans1_de.htm.
            String suffix = folders[l].equals("en/") ? "" : "_" + folders[l].substring(0, 2);
            for (int k = 0; k < files.length; k++) {
                String url = loadedUrl(new Intent(ctx, Activity_faq_detail.class).putExtra("FAQ_QN", k));
                assertEquals("file:///android_asset/" + folders[l] + files[k] + suffix + ".htm", url);
                assertTrue(url, asset(url).contains("<html"));
            }
        }
        // Number 7 is past the last page and loads nothing, so no URL is recorded.
        assertNull(loadedUrl(new Intent(ctx, Activity_faq_detail.class).putExtra("FAQ_QN", 7)));
        // Without the extra the number defaults to 0, the first answer.
        assertEquals("file:///android_asset/en/ans1.htm", loadedUrl(new Intent(ctx, Activity_faq_detail.class)));
    }
}
