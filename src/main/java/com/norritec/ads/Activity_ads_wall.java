/*
 * Shows a full-screen wall of app promotions, as many rows as fit the screen height, taken from
 * AdsAppData and redrawn on a fixed interval. onCreate reads the optional extras, sizes the arrays
 * and builds the rows with Add_ads, then calls Show_ads_wall, which picks the entries and fills
 * the views. Two java.util.Timer tasks return to the UI thread: one repeats Show_ads_wall, the
 * other reveals the close button once after a delay. Tapping a row opens that app's URL through
 * AdsUrl, and the Back key-down is consumed, so the close button is the only exit that sets
 * RESULT_OK.
 */
package com.norritec.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.ads.data.AdsAppData;
import com.norritec.ads.data.AdsTheme;
import com.norritec.more_app.MoreAppData;
import com.norritec.more_app.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Activity_ads_wall extends Activity {
    Context context=this;
    final String TAG="ads";
    LinearLayout ll_adswall;
    LinearLayout ll_close;
    /**
     * Guards the ads timer so it is created once, and tells onDestroy whether there is a timer to
     * cancel.
     */
    boolean bTimer1s_enable=false;
    Timer timer_ads;
    TimerTask_ads timerTask_ads;
    Timer timer_closeButton;
    TimerTask_CloseButton timerTask_closeButton;
    Animation animationDelta;
    /**
     * Defaults used when no extras are supplied; both can be overridden from the Intent.
     */
    int intervalchangeInSecond=8;
    int iDelayCloseButtonInSecond=4;
    boolean bEnglishOnly=true;

    public static final String ADS_DELAY_CLOSE_BUTTON="DelayCloseButton";
    public static final String ADS_TIMER_INTERVAL_CHANGE="TimerIntervalChange";
    public static final String ADS_PREFER_PACKAGE_ARRAY="PreferPackageArray";
    public static final String ADS_PACKAGE_ENGLISH_ONLY="PackageEnglishOnly";

    AdsAppData appdata;
    AdsTheme mytheme;
    int iAdsCount;    ImageView[] iv_icon;
    TextView[] tv_title,tv_desc1;
    LinearLayout[] ll_text,ll_ads;
    /**
     * preAdsIdxArray holds the index each row showed last, or a preferred index before the first
     * draw, with -1 meaning none. currentAdsIdxArray holds the indices being shown now.
     */
    int[] preAdsIdxArray,currentAdsIdxArray;
    String[] preferedPackageArray;
    boolean bUsePreferPackage;

    public void GetViews()
    {
        ll_adswall=(LinearLayout)findViewById(R.id.ll_adswall);
        ll_close=(LinearLayout)findViewById(R.id.ll_close);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adswall);
        GetViews();

        // Starts as cancelled, so any exit other than OnImageClose_Click reports RESULT_CANCELED
        // to the caller.
        setResult(RESULT_CANCELED);
        Bundle b=getIntent().getExtras();
        if (b!=null)
        {
            iDelayCloseButtonInSecond=b.getInt(ADS_DELAY_CLOSE_BUTTON,4);
            intervalchangeInSecond=b.getInt(ADS_TIMER_INTERVAL_CHANGE,8);
            preferedPackageArray=b.getStringArray(ADS_PREFER_PACKAGE_ARRAY);
            bEnglishOnly=b.getBoolean(ADS_PACKAGE_ENGLISH_ONLY,true);
        }

        appdata=new AdsAppData(bEnglishOnly);  //true --> english only
        mytheme=new AdsTheme(AdsTheme.Theme.LIGHT_GRAY);

        //screen size
        Display display =  getWindowManager().getDefaultDisplay();
        DisplayMetrics  outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        float dpHeight = outMetrics.heightPixels / density;
        float dpWidth  = outMetrics.widthPixels / density;
        Log.v(TAG,"screen size="+ outMetrics.widthPixels + " x  "+outMetrics.heightPixels +"DP "+dpWidth+" x "+dpHeight);

        // Each row takes 65 dp: 15 dp of spacing and a 50 dp row. After 32 dp is set aside, a 640
        // dp tall screen gives (640-32)/65 = 9.35, truncated to 9 rows.
        iAdsCount=(int)((dpHeight-32)/65.0);
        iv_icon=new ImageView[iAdsCount];
        tv_title=new TextView[iAdsCount];
        tv_desc1=new TextView[iAdsCount];
        ll_text=new LinearLayout[iAdsCount];
        ll_ads=new LinearLayout[iAdsCount];
        preAdsIdxArray=new int[iAdsCount];
        currentAdsIdxArray=new int[iAdsCount];

        // Without a preferred list, every slot starts at -1 and all rows are chosen at random.
        if (preferedPackageArray==null)
        {
            for (int i=0;i<iAdsCount;i++)
            {
                preAdsIdxArray[i]=-1;
            }
            bUsePreferPackage=false;
        }
        else
        {
            // Only the first min(rows, preferred names) slots can hold a preferred app. Example:
            // with 9 rows and 3 names, slots 3 to 8 stay at -1.
            int minItem=Math.min(iAdsCount,preferedPackageArray.length);
            for (int k=0;k<iAdsCount;k++)
            {
                if (k<minItem)
                {
                    int idx=findPreferPackageIndex_ByName(preferedPackageArray[k]);

                    // A preferred name not found in appdata leaves that slot at -1, so it gets a
                    // random entry.
                    if (idx!=-1)
                    {
                        preAdsIdxArray[k]=idx;
                    }
                    else
                    {
                        preAdsIdxArray[k]=-1;
                    }
                }
                else
                {
                    preAdsIdxArray[k]=-1;
                }
            }
            bUsePreferPackage=true;
        }

        // One animation instance is shared by all rows and replayed on each refresh.
        animationDelta= AnimationUtils.loadAnimation(this,R.anim.delta);

        //add ads layout
        for (int i=0;i<iAdsCount;i++)
            Add_ads(i);

        Show_ads_wall();

        // The ads timer first fires after one interval and then repeats. intervalchangeInSecond
        // must be positive, because Timer rejects a period of zero or less.
        if (!bTimer1s_enable)
        {
            //create timer that rotates the ads
            bTimer1s_enable=true;
            timer_ads=new Timer();
            timerTask_ads=new TimerTask_ads();
            timer_ads.scheduleAtFixedRate(timerTask_ads, intervalchangeInSecond*1000, intervalchangeInSecond*1000);
        }

        // A delay of zero skips the timer, since Timer would reject a zero period, and shows the
        // close button at once. Otherwise the button is hidden until CloseButton_handler runs.
        if (iDelayCloseButtonInSecond!=0)
        {
            ll_close.setVisibility(View.GONE);

            timer_closeButton=new Timer();
            timerTask_closeButton=new TimerTask_CloseButton();
            timer_closeButton.scheduleAtFixedRate(timerTask_closeButton, iDelayCloseButtonInSecond*1000, iDelayCloseButtonInSecond*1000);
        }
        else
        {
            ll_close.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Appends to ll_adswall a 15 dp spacer and one clickable 50 dp row holding a 44 dp icon and a
     * title and description column. Views are stored at idx so Show_ads_wall can fill them later.
     */
    public void Add_ads(int idx)
    {
        LinearLayout.LayoutParams params;

        LinearLayout ll_spacing=new LinearLayout(this);
        ll_spacing.setOrientation(LinearLayout.VERTICAL);
        params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DP_to_pixel(15));
        ll_spacing.setLayoutParams(params);
        ll_adswall.addView(ll_spacing);

        ll_ads[idx]=new LinearLayout(this);
        ll_ads[idx].setOrientation(LinearLayout.HORIZONTAL);
        params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DP_to_pixel(50));
        ll_ads[idx].setLayoutParams(params);
        ll_ads[idx].setPadding(DP_to_pixel(8),0,DP_to_pixel(8),0);
        ll_ads[idx].setBackgroundColor(Color.TRANSPARENT);
        // All rows share one listener, which finds the app through the index Show_ads_wall stores
        // in the row's tag.
        ll_ads[idx].setOnClickListener(adsListener);

        iv_icon[idx]=new ImageView(context);
        params=new LinearLayout.LayoutParams(DP_to_pixel(44),DP_to_pixel(44));
        params.gravity= Gravity.CENTER_VERTICAL;
        iv_icon[idx].setLayoutParams(params);
        ll_ads[idx].addView(iv_icon[idx]);
        // Child views are not focusable, so focus and clicks land on the row itself.
        iv_icon[idx].setFocusable(false);

        ll_text[idx]=new LinearLayout(context);
        ll_text[idx].setOrientation(LinearLayout.VERTICAL);
        params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity=Gravity.CENTER_VERTICAL;
        ll_text[idx].setLayoutParams(params);
        ll_text[idx].setPadding(DP_to_pixel(8),0,0,0);
        ll_ads[idx].addView(ll_text[idx]);
        ll_text[idx].setFocusable(false);

        tv_title[idx]=new TextView(context);
        params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_title[idx].setLayoutParams(params);
        tv_title[idx].setText("");
        tv_title[idx].setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        tv_title[idx].setTypeface(null, Typeface.BOLD);
        ll_text[idx].addView(tv_title[idx]);
        tv_title[idx].setTextColor(mytheme.GettextColor());
        tv_title[idx].setFocusable(false);

        tv_desc1[idx]=new TextView(context);
        params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_desc1[idx].setLayoutParams(params);
        tv_desc1[idx].setText("");
        tv_desc1[idx].setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        ll_text[idx].addView(tv_desc1[idx]);
        tv_desc1[idx].setTextColor(mytheme.GettextColor());
        tv_desc1[idx].setFocusable(false);

        ll_adswall.addView(ll_ads[idx]);

    }
    /**
     * Converts dp to whole pixels with the screen density, truncating. For example, 15 dp at
     * density 2.0 gives 30 px.
     */
    public int DP_to_pixel(int dp_value)
    {
        return ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp_value,context.getResources().getDisplayMetrics()));
    }

    /**
     * Picks an app index for each row, records it, and then fills the views. Preferred indices are
     * used only on the first call, because bUsePreferPackage is cleared at the end.
     */
    public void Show_ads_wall()
    {
        MoreAppData r;

        int i,j;
        int size;

        size=appdata.array.size();
        boolean bduplicate;


        Random rnd=new Random(System.currentTimeMillis());
        int minItem;

        // prevent duplicated ads
        for (i=0;i<iAdsCount;i++)
        {
            if (bUsePreferPackage)
            {
                //preferred packages first, random for the rest
                minItem=Math.min(iAdsCount,preferedPackageArray.length);
                if (i<minItem && preAdsIdxArray[i]!=-1)
                {
                    currentAdsIdxArray[i]=preAdsIdxArray[i];
                }
                else
                {
                    //random
                    do {
                        currentAdsIdxArray[i] = rnd.nextInt(size);
                        bduplicate = false;
                        for (j = 0; j < i; j++) {
                            if (currentAdsIdxArray[i] == currentAdsIdxArray[j])
                                bduplicate = true;
                        }
                        // In the preferred branch a random slot still holds -1 here, so this check
                        // only matters on later refreshes.
                        if (preAdsIdxArray[i]==currentAdsIdxArray[i])
                            bduplicate=true;

                    } while (bduplicate);
                }
            }
            else
            {
                //random
                do {
                    currentAdsIdxArray[i] = rnd.nextInt(size);
                    bduplicate = false;
                    for (j = 0; j < i; j++) {
                        if (currentAdsIdxArray[i] == currentAdsIdxArray[j])
                            bduplicate = true;
                    }
                    if (preAdsIdxArray[i]==currentAdsIdxArray[i])
                            bduplicate=true;

                } while (bduplicate);
            }


            // Remembering the shown index makes the next refresh pick a different app for this
            // slot.
            preAdsIdxArray[i]=currentAdsIdxArray[i];

            //keep icon,title and desc index
            ll_ads[i].setTag(currentAdsIdxArray[i]);
        }

        //set value to all layout
        for (i=0;i<iAdsCount;i++)
        {
            r=appdata.array.get(currentAdsIdxArray[i]);
            ll_ads[i].setBackgroundColor(mytheme.GetbgColor());
            iv_icon[i].setImageResource(r.icon_id);
            tv_title[i].setText(r.strName);
            tv_desc1[i].setText(r.strDesc);
            iv_icon[i].startAnimation(animationDelta);
            tv_title[i].startAnimation(animationDelta);
            tv_desc1[i].startAnimation(animationDelta);
        }

        // Later timer refreshes are fully random, and the preferred apps are no longer pinned.
        bUsePreferPackage=false;
    }

    public void OnImageClose_Click(View v)
    {
        // The only place RESULT_OK is set, so the caller can tell that the wall was closed
        // normally.
        setResult(Activity.RESULT_OK);
        finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both timers run on their own threads; cancelling them here stops refreshes and
        // close-button updates after the activity is gone.
        if (bTimer1s_enable)
        {
            timer_ads.cancel();
            timerTask_ads.cancel();
            bTimer1s_enable=false;
        }

        if (timer_closeButton!=null)
        {
            if (timer_closeButton!=null)
                timer_closeButton.cancel();

            if (timerTask_closeButton!=null)
                timerTask_closeButton.cancel();
        }
    }

    /**
     * Runs on the Timer thread, so it moves its work to the UI thread before touching views. The
     * same holds for TimerTask_ads.
     */
    class TimerTask_CloseButton extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CloseButton_handler();
                }
            });
        }

    }

    class TimerTask_ads extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Update_ads();
                }
            });
        }

    }

    /**
     * The close-button timer is scheduled at a fixed rate, but this first run cancels it and
     * clears the references, so it acts as a one-shot delay. The cleared references also make the
     * cleanup in onDestroy skip it.
     */
    public void CloseButton_handler()
    {
        ll_close.setVisibility(View.VISIBLE);
        if (timerTask_closeButton!=null)
            timerTask_closeButton.cancel();

        if (timer_closeButton!=null)
            timer_closeButton.cancel();

        timerTask_closeButton=null;
        timer_closeButton=null;

    }

    public void Update_ads()
    {
        Show_ads_wall();
    }

    /**
     * Back key-down events are consumed and never reach the superclass; all other events pass
     * through unchanged.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction()==KeyEvent.ACTION_DOWN)
        {
            if (event.getKeyCode()==KeyEvent.KEYCODE_BACK)
            {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Compares package names without regard to case. The loop does not stop at a match, so if
     * names repeat the last matching index wins; -1 means not found.
     */
    public int findPreferPackageIndex_ByName(String strPackage)
    {
        int idx=-1;
        for (int i=0;i<appdata.array.size();i++)
        {
            MoreAppData r=appdata.array.get(i);
            if (strPackage.equalsIgnoreCase(r.strPackage))
            {
                idx=i;
            }
        }

        return idx;
    }


    View.OnClickListener adsListener=new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            LinearLayout ll= (LinearLayout) v;
            int idx= (int) ll.getTag();
            MoreAppData r;

            // The index is range-checked against appdata before lookup; a matching row's URL is
            // handed to AdsUrl.Go_Uri.
            if (idx>=0 && idx<appdata.array.size())
            {
                r=appdata.array.get(idx);
                AdsUrl.Go_Uri(context,r.strURL);
            }
        }
    };
}
