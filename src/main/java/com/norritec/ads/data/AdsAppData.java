/*
 * Builds a list of app entries for a more-apps screen. Each entry holds an icon resource, a name,
 * a description, a market URI and a package name. The constructor records whether only English
 * apps are wanted, then runs the section methods in a fixed order. Each section passes its entries
 * to Add_App_Ex, the one place that filters by that flag and appends to the public array, so the
 * array's order is the order of those calls.
 */
package com.norritec.ads.data;

import android.util.Log;

import com.norritec.more_app.MoreAppData;
import com.norritec.more_app.R;

import java.util.ArrayList;

public class AdsAppData {
    /**
     * Filled once by the constructor, and callers read it directly. Nothing removes duplicates, so
     * with Eng_Only false the expense package listed in both the hk and finance sections appears
     * twice.
     */
    public ArrayList<MoreAppData> array = new ArrayList<MoreAppData>();
    final String TAG = "ads";
    /**
     * Read by Add_App_Ex for every entry; true keeps only entries flagged as English apps.
     */
    boolean m_bEngOnlyApp;

    public AdsAppData(boolean Eng_Only) {

        // Must be set before Add_data runs, because each Add_App_Ex call reads it. Worked count:
        // the sections add 22 entries, two of them flagged non-English, so the log shows ads=20
        // when Eng_Only is true and ads=22 when it is false.
        m_bEngOnlyApp = Eng_Only;
        Add_data();
        Log.v(TAG,"ads=" + array.size());
    }

    /**
     * Section order here fixes list order. Because the method is public, a second call appends
     * every entry again rather than rebuilding the list.
     */
    public void Add_data() {
        Add_hk_section(array);
        Add_Logger_section(array);
        Add_utility_section(array);
        Add_electronics_section(array);
        Add_game_section(array);
        Add_sport_section(array);
        Add_Math_section(array);
        Add_misc_section(array);
        Add_finance_section(array);
    }

    public void Add_hk_section(ArrayList<MoreAppData> array){
        // Both entries here pass false, so they are skipped when the English-only flag is set.
        Add_App_Ex(array,false,R.drawable.moreapp_octoexpense,"八達通記賬","用NFC讀取八達通卡的餘額及記賬","com.example.octo_expense");
        Add_App_Ex(array,false,R.drawable.moreapp_easyexpense,"超簡易記賬","記錄收入和支出,計算月結餘","com.example.easyexpense");
    }


    public void Add_Logger_section(ArrayList<MoreAppData> array){
        Add_App_Ex(array,true,R.drawable.moreapp_gpsloggerlite72,"GPS Logger Lite","Log gps data into SD card","com.example.gpsloggerlite");
        Add_App_Ex(array,true,R.drawable.moreapp_nmeatool72,"NMEA Tools","Log raw NMEA sentences into SD card","com.example.nmeapaserpro");
        Add_App_Ex(array,true,R.drawable.moreapp_gsensordebug72,"G-Sensor Logger","Log accelerometer data CSV file","com.example.gsensor_debug");
    }

    public void Add_utility_section(ArrayList<MoreAppData> array){
        Add_App_Ex(array,true,R.drawable.moreapp_sesuredel,"Secure delete", "Deleted files CANNOT be recovered","com.example.securedelete");
        Add_App_Ex(array,true,R.drawable.moreapp_creditcard72, "Credit Card Verifier", "To check validity of credit card", "com.example.creditcardverifier");
    }

    public void Add_electronics_section(ArrayList<MoreAppData> array){
        Add_App_Ex(array,true,R.drawable.moreapp_8051studio,"8051 Studio","8051 demo project and code wizard","com.example.C8051_studio");
        Add_App_Ex(array,true,R.drawable.moreapp_avr_tutorial,"AVR Tutorial","AVR demo project and code wizard","com.example.atmega_tutoriallite");
        Add_App_Ex(array,true,R.drawable.moreapp_timer_555,"Timer 555 Calculator","NE555 astable & monostable circuit","com.example.timer555calculator");
        Add_App_Ex(array,true,R.drawable.moreapp_eecalculator,"EE calculator", "Electronic circuit calculators", "com.example.eecalculator");
        Add_App_Ex(array,true,R.drawable.moreapp_rccircuit,"RC Circuit", "Calculate R,C by cutoff frequency ", "com.example.rccircuit");
        Add_App_Ex(array,true,R.drawable.moreapp_lccircuit,"LC Circuit", "Calculate L and C by resonant freq", "com.example.lccircuit");
    }

    public void Add_game_section(ArrayList<MoreAppData> array) {
        Add_App_Ex(array,true,R.drawable.moreapp_2048,"2048 (5x5)", "Puzzle game", "com.example.number2048");
        Add_App_Ex(array,true,R.drawable.moreapp_puzzle65536,"65536", "Puzzle game", "com.example.number65536");
    }

   public void Add_sport_section(ArrayList<MoreAppData> array){
        Add_App_Ex(array,true,R.drawable.moerapp_bowling,"My Bowling","Record bowling score/ pin location","com.example.mybowling");
        Add_App_Ex(array,true,R.drawable.moreapp_archery,"Archery Score Keeper", "Keep track archery score", "com.example.archery");
   }

    public void Add_Math_section(ArrayList<MoreAppData> array){
        Add_App_Ex(array,true,R.drawable.moreapp_linearequation,"Linear Equations", "Solver linear equations", "com.example.linearequation");
        Add_App_Ex(array,true,R.drawable.moreapp_quadratic,"Quadratic Equations", "Solve quadratic equation", "com.example.quadratic");
    }

    public void Add_misc_section(ArrayList<MoreAppData> array){
        Add_App_Ex(array,true,R.drawable.moreapp_cubetimer72,"Cube Timer", "Records time for magic cube", "com.example.cubetimer");
        Add_App_Ex(array,true,R.drawable.moreapp_sdrefresh72,"SD Refresh", "Refresh files in SDCard", "com.example.sdrefresh");
    }

    public void Add_finance_section(ArrayList<MoreAppData> array){
        Add_App_Ex(array,true,R.drawable.moreapp_easyexpense,"Easy Expese", "Keep track of income and expense", "com.example.easyexpense");
    }
    public void Add_App_Ex(ArrayList<MoreAppData> array, boolean bEN_App,
                           int drawableID, String strName,
                           String strDesc, String strPackage
    ) {
        String strCommonURL = "market://details?id=";
        // With the flag true, an entry is added only when bEN_App is true; with the flag false,
        // every entry is added whatever bEN_App says.
        if (m_bEngOnlyApp) {   // view En only app
            if (bEN_App) {
                array.add(new MoreAppData(drawableID,strName,strDesc, strCommonURL+strPackage, strPackage));
            }
        } else {
            array.add(new MoreAppData(drawableID,strName,strDesc, strCommonURL+strPackage, strPackage));
        }
    }

}
