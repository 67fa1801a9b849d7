/*
 * Shows the answer page for one FAQ question in a WebView. It reads the question index from the
 * launching intent and maps it to an HTML asset name. It then adds a folder and suffix chosen from
 * the device language and loads that file from the app's assets.
 */
package com.norritec.faq;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.norritec.misc.MyLocale;
import com.norritec.securedeletepro.R;

import java.util.Locale;

public class Activity_faq_detail extends AppCompatActivity {
    Context context = this;
    WebView webView1;
    int questionIndex = 0;
    String strHtml = "";
    public static int FAQ_DEL_CACHE = 5;

    public void GetViews() {
        webView1 = (WebView) findViewById(R.id.webView1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_details);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GetViews();

        // With no extras, or no FAQ_QN key, the index stays 0 and the first answer is shown.
        Bundle b = getIntent().getExtras();
        if (null != b) {
            questionIndex = b.getInt("FAQ_QN", 0);
        }
        // Index i must match position i of the question list in Activity_faq.
        final String htmlFiles[] = {
                "ans1", "ans2", "ans3", "ans6",
                "ans7", "ans8", "recover_faq2"
        };
        // Out-of-range indexes return early, leaving the WebView empty.
        if (questionIndex < 0) return;
        if (questionIndex >= htmlFiles.length) return;
        strHtml = htmlFiles[questionIndex];
        // The first matching language wins, and any other locale falls back to en/ with no suffix.
        // Example: index 6 on a Spanish device gives es/recover_faq2_es.htm, and on an unmatched
        // locale gives en/recover_faq2.htm.
        if (MyLocale.Is_Spanish()){
            strHtml = "es/" + strHtml + "_es.htm";
        } else if (MyLocale.Is_TradChin()) {
            strHtml = "tw/" + strHtml + "_tw.htm";
        }
        else if (MyLocale.Is_SimpChin()) {
            strHtml = "cn/" + strHtml + "_cn.htm";
        }
        else if (MyLocale.Is_German()) {
            strHtml = "de/" + strHtml + "_de.htm";
        } else if (MyLocale.Is_French()) {
            strHtml = "fr/" + strHtml + "_fr.htm";
        } else if (MyLocale.Is_Italian()) {
            strHtml = "it/" + strHtml + "_it.htm";
        }
        else if (MyLocale.Is_Portuguese()) {
        strHtml = "pt/" + strHtml + "_pt.htm";
        }
        else if (MyLocale.Is_Japanese()) {
        strHtml = "jp/" + strHtml + "_jp.htm";
        }
        else if (MyLocale.Is_Russian()) {
            strHtml = "ru/" + strHtml + "_ru.htm";
        }
        else {
            strHtml = "en/" + strHtml + ".htm";
        }
        Show_html(strHtml);
    }

    public void Show_html(String strAssetsFile) {
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.getSettings().setBuiltInZoomControls(true);

        Locale locale = getResources().getConfiguration().locale;
        locale.getLanguage();
        // Paths are relative to the assets folder, so a page such as es/ans1_es.htm must exist
        // there under es.
        webView1.loadUrl("file:///android_asset/" + strAssetsFile);
    }
}
