/*
 * Holds the language preference as one index and keeps it in the "pref" shared preferences under
 * "PREF_LOCALE". It also supplies the title and value text for the preference list rows.
 * Change_locale applies the index as the default locale and as the resource configuration. The
 * Parcelable form carries only the index.
 */
package com.norritec.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.securedeletepro.R;

import java.util.Locale;

public class PreferenceData implements Parcelable {
    /**
     * ITEM_LANG is the only row, so ITEM_MAX, the row count, is 1.
     */
    static final int ITEM_LANG=0;
    static final int ITEM_MAX=ITEM_LANG+1;

    /**
     * These values index the arrays in get_item_data and Change_locale, so their order must match
     * those arrays.
     */
    public static final int
            LANG_EN=0,
            LANG_DE=1,
            LANG_FR=2,
            LANG_TW=3,
            LANG_CN=4,
            LANG_IT=5,
            LANG_ES=6,
            LANG_PT=7,
            LANG_JP=8,
            LANG_RU=9,
            LANG_UNKNOWN=10;

    int locale_idx;

    public PreferenceData(Context context) {
        Load_default_value(context);
    }

    public void Load_default_value(Context context) {
        SharedPreferences settings = context.getSharedPreferences("pref", Context.MODE_PRIVATE);

        // Falls back to LANG_UNKNOWN when nothing has been saved yet.
        locale_idx = settings.getInt("PREF_LOCALE", PreferenceData.LANG_UNKNOWN);
    }

    public void Save_Preference(Context context) {
        SharedPreferences settings = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("PREF_LOCALE", locale_idx);
        // commit writes synchronously before it returns.
        editor.commit();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the index is written, and the Parcel constructor must read the same single int.
        dest.writeInt(locale_idx);
    }

    public PreferenceData(Parcel source) {
        locale_idx = source.readInt();
    }

    public static final Parcelable.Creator<PreferenceData> CREATOR = new Parcelable.Creator<PreferenceData>() {

        @Override
        public PreferenceData createFromParcel(Parcel source) {
            return new PreferenceData(source);
        }

        @Override
        public PreferenceData[] newArray(int size) {
            return new PreferenceData[size];
        }
    };

    public String get_item_title(Context context, int pos) {
        String str = "";
        String strLanguage=context.getString(R.string.LANGUAGE);
        switch (pos) {
            case ITEM_LANG:
                str=strLanguage;
                break;
        }
        return str;
    }

    public String get_item_data(Context context, int pos) {
        String str = "";

        // The list has eleven entries, so LANG_UNKNOWN (10) shows an empty string.
        String[] lang_locale={context.getString(R.string.LANG_EN),context.getString(R.string.LANG_DE),
                context.getString(R.string.LANG_FR),context.getString(R.string.LANG_TW),context.getString(R.string.LANG_CN),
        context.getString((R.string.LANG_IT)),context.getString(R.string.LANG_ES),context.getString(R.string.LANG_PT),
        context.getString(R.string.LANG_JP),context.getString(R.string.LANG_RU),""};

        switch (pos) {
            case ITEM_LANG:
                str=lang_locale[locale_idx];
                break;
        }
        return str;
    }

    public void Change_locale(Context context){
        // These arrays have ten entries, covering indices 0 to 9. TW and CN share the language
        // code zh and differ only by country, so 3 gives zh_TW and 4 gives zh_CN.
        String[] strLocaleLang={"en","de","fr","zh","zh","it","es","pt","ja","ru"};
        String[] strLocaleCountry={"US","DE","FR","TW","CN","IT","ES","PT","JP","RU"};
        Locale myLocale=new Locale(strLocaleLang[locale_idx],strLocaleCountry[locale_idx]);
        Locale.setDefault(myLocale);
        Resources res=context.getResources();
        Configuration conf=res.getConfiguration();
        conf.locale=myLocale;
        // Later getString calls use the new locale. Screens already shown keep their old text
        // until they are recreated.
        res.updateConfiguration(conf,res.getDisplayMetrics());

    }

    public int get_locale_idx(){
        return locale_idx;
    }
}
