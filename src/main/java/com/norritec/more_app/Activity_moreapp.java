package com.norritec.more_app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class Activity_moreapp extends AppCompatActivity
{
    /**
     * Read by Add_App_Ex, so it must be set before any Add_*_section call; when true, only rows
     * passed with bEN_App true are kept.
     */
    boolean m_bEngOnlyApp;         ///< english only
    /**
     * Kept as a field so the anonymous click listener can start activities and show toasts without
     * naming the outer class.
     */
    Context context=this;
    MoreAppListAdapter adapter=null;
    /**
     * Holds the most recently tapped row; it is overwritten on each click.
     */
    MoreAppData r;
    String strTitle = "";
    /**
     * Sections in display order: the order of the Add_*_section calls in onCreate, minus any
     * section that ended up with no rows.
     */
    ArrayList<MoreAppSection> appSectionList = new ArrayList<MoreAppSection>();

    public void Add_App_Ex(ArrayList<MoreAppData> array, boolean bEN_App, int drawableID,String strName,String strDesc,String strPackage){
        String strCommonURL="market://details?id=";
        if (m_bEngOnlyApp) {
            if (bEN_App) array.add(new MoreAppData(drawableID, strName, strDesc, strCommonURL + strPackage));
        }else
        {
            array.add(new MoreAppData(drawableID, strName, strDesc, strCommonURL + strPackage));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moreapp_activity_moreapp);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //get property from data bundle
        //default language is English
        Bundle bundle=getIntent().getExtras();
        // Defaults to English-only when the activity is started with no extras at all.
        m_bEngOnlyApp=true;
        if (bundle!=null)
        {
            // Bundle.getBoolean returns false for a missing key, so extras that lack "EN_APP"
            // switch to showing every app, not the English-only default.
            m_bEngOnlyApp= bundle.getBoolean("EN_APP");
        }

        // Falls back to the string resource when there are no extras or no "TITLE" entry.
        strTitle= bundle!=null ? bundle.getString("TITLE") : null;
        if (strTitle==null)
            strTitle=getString(R.string.MOREAPP_MORE_APP);


        // These calls must come after the flag is set and before the adapter is created, since the
        // adapter is built over the list they fill; reordering them reorders the screen.
        Add_utility_section();
        Add_sport_section();
        Add_Logger_section();
        Add_finance_section();
        Add_electronics_section();
        Add_hk_section();
        Add_game_section();
        Add_Math_section();
        Add_misc_section();


        final ListView lv=(ListView) findViewById(R.id.moreapp_lv) ;
        adapter=new MoreAppListAdapter(this, appSectionList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lv.getItemAtPosition(position);
                Log.v("Listview","select " + position);

                // The list position counts rows across all sections, so it is converted into a
                // section index and a row index within that section before looking up the row
                // data.
                IndexPath indexpath= MoreAppSection.GetIndexPath(appSectionList,position);
                r = appSectionList.get(indexpath.section).Get_MoreAppArray().get(indexpath.row);
                Uri uri = Uri.parse(r.strURL);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try
                {
                    context.startActivity( goToMarket);
                } catch (ActivityNotFoundException e)
                {
                    Toast.makeText(context, getString(R.string.MOREAPP_CANNOT_LAUNCH_GOOGLE_PLAY),Toast.LENGTH_LONG).show();
                }
            }
        });

        // Applied after the list is set up, using either the "TITLE" extra or the resource
        // fallback.
        setTitle(strTitle);
    }

    public void Add_hk_section()
    {
        MoreAppSection section=new MoreAppSection("香港");              //section name
        ArrayList<MoreAppData> array=new ArrayList<>();

        // The only row in this section is marked non-English, so in English-only mode the section
        // stays empty and the size check below leaves it off the screen.
        Add_App_Ex(array, false, R.drawable.moreapp_hkid72,"香港身份證驗証器","檢查香港身份證號碼是否正確","com.appmaker.hkidverifier");

        section.Set_MoreAppArray(array);
        // Empty sections are skipped, so no header appears without rows; every section method
        // repeats this check.
        if (array.size()!=0)
        {
            appSectionList.add(section);
        }
    }

    public void Add_Logger_section()
    {
        MoreAppSection section=new MoreAppSection("Data Logger");              //section name
        ArrayList<MoreAppData> array=new ArrayList<>();

        // All three rows pass true, so this section shows whatever the value of m_bEngOnlyApp.
        Add_App_Ex(array, true, R.drawable.moreapp_gpsloggerlite72,"GPS Logger Lite","Log gps data into SD card","com.appmaker.gpsloggerlite");
        Add_App_Ex(array, true, R.drawable.moreapp_nmeatool72,"NMEA Tools","Log raw NMEA sentences into SD card","com.appmaker.nmeapaserpro");
        Add_App_Ex(array, true, R.drawable.moreapp_gsensordebug72,"G-Sensor Logger","Log accelerometer data CSV file","com.appmaker.gsensor_debug");

        section.Set_MoreAppArray(array);
        if (array.size()!=0)
        {
            appSectionList.add(section);
        }
    }

    public void Add_utility_section()
    {
        MoreAppSection section=new MoreAppSection("Utilities");              //section name
        ArrayList<MoreAppData> array=new ArrayList<>();

        // The description contains a CRLF, so the row text spans two lines in the list.
        Add_App_Ex(array, true, R.drawable.moreapp_sesuredel,"Secure delete",    "Delete files\r\n*** Deleted files CANNOT be recovered ***","com.appmaker.securedelete");
        Add_App_Ex(array, true, R.drawable.moreapp_cubetimer72,"Cube Timer","Records the time for completion of Rubik 3x3x3, 4x4x4 etc.","com.appmaker.cubetimer");

        section.Set_MoreAppArray(array);
        if (array.size()!=0)
        {
            appSectionList.add(section);
        }
    }

    public void Add_electronics_section()
    {
        MoreAppSection section=new MoreAppSection("Electronics");              //section name
        ArrayList<MoreAppData> array=new ArrayList<>();

        // Descriptions may hold several CRLF-separated bullet lines; Add_App_Ex passes them
        // through unchanged.
        Add_App_Ex(array, true, R.drawable.moreapp_8051,    "8051 tutorial",    "21 projects with C source code\r\n• 8051 C language\r\n• Baud calculator\r\n• Auto generate C source code of timer mode 0,1,2\r\n• Generate data pattern of 8x8 LED matrix\r\n• 21 projects including LED, buzzer, key switch, external interrupt, 7-segment display, 8x8 led matrix, timer (mode 0,1,2), 4x4 keypad, piano, serial debug monitor, 16x2 LCM, eeprom,etc\r\n","com.appmaker.C8051_tutoriallite");
        Add_App_Ex(array, true, R.drawable.moreapp_8051studio,    "8051 Studio",    "Generate C source code by a few clicks\r\n• Support led, key switch, keypad, LCM, etc\r\n• Fast timer 0,1 setting\r\n• Pin conflict detection\r\n","com.appmaker.C8051_studiopro");
        Add_App_Ex(array, true, R.drawable.moreapp_avr_tutorial,    "AVR Tutorial",    "Generate C source code by a few clicks\r\n• Support led, key switch, keypad, LCM, etc\r\n• Fast timer, uart setting\r\n• Pin conflict detection\r\n","com.appmaker.atmega_tutoriallite");
        Add_App_Ex(array, true, R.drawable.moreapp_timer_555,    "Timer 555 Calculator",    "Calculate 555 astable and monostable circuit","com.appmaker.timer555calculator");
        Add_App_Ex(array, true, R.drawable.moreapp_eecalculator,    "EE calculator",    "Collection of basic electronic calculators\r\n• Resistor in series / parallel\r\n• Ratio R1/R2, voltage divider\r\n• Ohm's Law calculation\r\n• Star-delta conversion\r\n• RC charging circuit\r\n• RC, RL, LC Filter\r\n• Timer 555 circuit\r\n","com.appmaker.eecalculator");
        Add_App_Ex(array, true, R.drawable.moreapp_regulator,    "Voltage Regulator",    "• To find out resistors making a desired output voltage\r\n• Calculate resistor values / output voltage\r\n• Export result to CSV file\r\n","com.appmaker.regulator");
        // This description is built by concatenating two literals, and its line break is a lone
        // "\n" rather than the "\r\n" used elsewhere.
        Add_App_Ex(array, true, R.drawable.moreapp_rccircuit,    "RC Circuit",    "1.Calculate time constant by R and\n" +
                "2. Calculate cutoff frequency by resistor and capacitor values","com.appmaker.rccircuit");
        Add_App_Ex(array, true, R.drawable.moreapp_lccircuit,    "LC Circuit",    "Calculate resonant frequency by capacitor and inductor values","com.appmaker.lccircuit");


        section.Set_MoreAppArray(array);
        if (array.size()!=0)
        {
            appSectionList.add(section);
        }
    }

    public void Add_game_section()
    {
        MoreAppSection section=new MoreAppSection("Game");              //section name
        ArrayList<MoreAppData> array=new ArrayList<>();

        // Both rows pass true, so this section is kept in either mode.
        Add_App_Ex(array, true, R.drawable.moreapp_2048,    "2048 (5x5)",    "Puzzle game","com.appmaker.number2048");
        Add_App_Ex(array, true, R.drawable.moreapp_puzzle65536,    "65536",    "Puzzle game","com.appmaker.number65536");

        section.Set_MoreAppArray(array);
        if (array.size()!=0)
        {
            appSectionList.add(section);
        }
    }

    public void Add_sport_section()
    {
        MoreAppSection section=new MoreAppSection("Sports");              //section name
        ArrayList<MoreAppData> array=new ArrayList<>();

        // Each row gets its own drawable resource ID, passed straight into the row data for the
        // adapter to display.
        Add_App_Ex(array, true, R.drawable.moreapp_sportstracker,    "My Sports Tracker",    "Record tracks of your sports such as running, hiking, biking etc","com.appmaker.mysportstracker");
        Add_App_Ex(array, true, R.drawable.moerapp_bowling,    "My Bowling",    "Record bowling score or pin location in database","com.appmaker.mybowling");
        Add_App_Ex(array, true, R.drawable.moreapp_archery,    "Archery Score Keeper",    "Keep track score of each session","com.appmaker.archery");

        section.Set_MoreAppArray(array);
        if (array.size()!=0)
        {
            appSectionList.add(section);
        }
    }

    public void Add_Math_section()
    {
        MoreAppSection section=new MoreAppSection("Maths");              //section name
        ArrayList<MoreAppData> array=new ArrayList<>();

        // The three rows keep the order in which they are added here.
        Add_App_Ex(array, true, R.drawable.moreapp_linearequation,    "Linear Equations",    "Solver linear equations","com.appmaker.linearequation");
        Add_App_Ex(array, true, R.drawable.moreapp_quadratic,    "Quadratic Equations",    "Solve quadratic equations showing real roots and complex roots","com.appmaker.quadratic");
        Add_App_Ex(array, true, R.drawable.moreapp_cubic_eq72,    "Cubic Equations",    "Solve cubic equations showing real roots and complex roots","com.appmaker.cubicequation");

        section.Set_MoreAppArray(array);
        if (array.size()!=0)
        {
            appSectionList.add(section);
        }
    }

    public void Add_misc_section()
    {
        // Added last in onCreate, so when it is not empty it appears at the bottom of the list.
        MoreAppSection section=new MoreAppSection("Misc.");
        ArrayList<MoreAppData> array=new ArrayList<>();

        Add_App_Ex(array, true, R.drawable.moreapp_creditcard72,    "Credit Card Verifier",    "To check validity of credit card number","com.appmaker.creditcardverifier");
        Add_App_Ex(array, true, R.drawable.moreapp_sdrefresh72,"SD Refresh",                   "Refresh files in SDCard","com.appmaker.sdrefresh");

        section.Set_MoreAppArray(array);
        if (array.size()!=0)
        {
            appSectionList.add(section);
        }
    }

    public void Add_finance_section()
    {
        MoreAppSection section=new MoreAppSection("Finance");
        // Unlike the other sections, this one is built with the explicit type argument, which has
        // the same effect as the diamond form.
        ArrayList<MoreAppData> array=new ArrayList<MoreAppData>();

        Add_App_Ex(array, true, R.drawable.moreapp_easyexpense,"Easy Expese",    "• Keep tracks of income and expense\r\n• Customize income and expense categories\r\n• Report generation\r\n• Export to CSV file\r\n","com.appmaker.easyexpense");

        // With a single row, this section is shown whenever that one row passes the English-only
        // filter.
        section.Set_MoreAppArray(array);
        if (array.size()!=0)
        {
            appSectionList.add(section);
        }

    }





}
