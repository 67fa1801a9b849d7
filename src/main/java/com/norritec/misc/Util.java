package com.norritec.misc;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.norritec.securedeletepro.R;

public class Util {

    /*
    return true if internet connection is available.
     */
    public static boolean IsInternetAvailable(Context con)
    {
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null value means no active network. A network that is still connecting counts as
        // unavailable.
        if (netInfo != null && netInfo.isConnected())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /* check if it is approprate time to pop up the rating dialog (launch count % 3 == 0 and internet available)
       Return true if rating dialog need to display
    */
    public static boolean IsShowRateDialog(Context context)
    {
        String TAG="Util:";
        boolean bReturn=false;
        boolean bInternet=IsInternetAvailable(context);
        boolean bRateApp=Pref.Get_RatedApp(context);
        int lanunchCnt=Pref.Get_launchCount(context) ;

        Log.v(TAG,"bRate=" + bRateApp + " launchCnt=" + lanunchCnt);
        // Once the app is rated, the launch count is never advanced again.
        if (bRateApp) return false;

        // The counter only advances while it is not a multiple of 3. Once it reaches one, it stays
        // there and every call returns true while online, until RateDialog_Usercancelled moves it
        // on. For example, 1 is stored as 2 and returns false, 2 is stored as 3 and returns false,
        // and 3 returns true with the count left at 3. A stored count of 0 also counts as a
        // multiple of 3.
        if ( lanunchCnt % CMyConst.RATE_PROMPT_EVERY_LAUNCH_COUNT != 0)
        {
            lanunchCnt++;
            Pref.Set_launchCount(context,lanunchCnt);
        }
        else
        {
            // When offline at a multiple of 3, the count is not advanced, so the prompt is tried
            // again on the next call.
            if (bInternet)
            {
                bReturn=true;
            }
        }
        return bReturn;
    }

    /* after user cancel the rat dialog, this function need to be called
          launch count++
     */
    public static void RateDialog_Usercancelled(Context context)
    {
        String TAG="Util:";
        int lanunchCnt=Pref.Get_launchCount(context) ;
        // This step moves the count off the multiple of 3 and restarts the cycle. For example, 3
        // becomes 4, then IsShowRateDialog advances 4 to 5 and 5 to 6, and prompts again at 6.
        lanunchCnt++;
        Pref.Set_launchCount(context,lanunchCnt);
        Log.v(TAG,"rate dialog cancel , launchCnt=" + lanunchCnt) ;
    }



    /*
    GetfileExtension extract file extension (without '.') from filename or path name
     param strFilename : filename
     retrun extension
    */
    public static String GetFileExtension(String strFilename) {
        String strExt="";
        // lastIndexOf takes the last dot, so "a.tar.gz" gives "gz". No dot, or a trailing dot,
        // gives "".
        int idx=strFilename.lastIndexOf(".");
        if (idx!=-1)
        {
            strExt = strFilename.substring(idx + 1);
        }
        return strExt;
    }

    /*
    GetFileNameWOExtension  return filename without file extension
     */
    public static String GetFileNameWOExtension(String strFilename) {
        String filenameWOExt=strFilename;
        // "a.tar.gz" gives "a.tar". A name without a dot is returned unchanged.
        int idx=strFilename.lastIndexOf(".");
        if (idx!=-1)
        {
            filenameWOExt = strFilename.substring(0, idx);
        }
        return filenameWOExt;
    }

    /*
   GetFilenameFromPathname extract filename from fullpath and filename
    param strPathname : fullpath+filename
    retrun filename, or empty string if there is no '/'
   */
    public static String GetFilenameFromPathname(String strPathname){
        String strFilename="";
        // "/mnt/x.lst" gives "x.lst", and a path ending in '/' gives "".
        int pos=strPathname.lastIndexOf("/");
        if (pos!=-1) {
            strFilename=strPathname.substring(pos+1, strPathname.length());
        }
        return strFilename;
    }

    /*
    Get path without filename or last folder
    strFilename : fullpath seperated by "/". Ex /mnt/sdcard/folder1, /mnt/sdcard/folder1/file1.lst
    [ret] path part of strFilename, or empty string if there is no '/'. Ex /mnt/sdcard, /mnt/sdcard/folder1
    */
    public static String GetPathFromFullPathname(String strFilename)
    {
        String strPath="";
        // For "/mnt" the index is 0, so this returns "", unlike Up_Folder, which returns "/". With
        // no '/' it also returns "".
        int idx=strFilename.lastIndexOf("/");
        if (idx!=-1)
        {
            strPath= strFilename.substring(0,idx); //remove last /xx  - marked by last '/'
        }
        return strPath;
    }

    /*  get path folder. Ex.   /mnt/sdcard/Download/xx.lst  =>  /mnt/sdcard/Download
                                 /mnt/sdcard/Download      => /mnt/sdcard
                                 /mnt                      => /
      @param strPath : full path with filename
      @return           : file path
     */
    public static String Up_Folder(String strPath){
       String strReturnPath=strPath;
        int idx=strPath.lastIndexOf("/");
        if (idx!=-1){
            // An index of 0 means an entry directly under root, so "/" is kept instead of an empty
            // string. A string with no '/' is returned unchanged.
            if (idx!=0)
                strReturnPath= strPath.substring(0,idx);  //remove last /xx  - marked by last '/'
            else
                strReturnPath= strPath.substring(0,1);  // / for root folder
        }
        return strReturnPath;
    }




    /*****************************************************************************************
     *
     *  String to number parsing
     *
    ******************************************************************************************
     */
    public static int TryParse(String strInput,int iDefault)
    {
        // The default is returned on any NumberFormatException, including overflow such as
        // "3000000000", which is too big for an int.
        int iReturn=iDefault;
        try{
            iReturn=Integer.parseInt(strInput);
        }catch(NumberFormatException e)
        {

        }
        return iReturn;
    }
    /**
     * The overload is picked by the type of the default: TryParse(s, 0) parses an int, 0L a long,
     * and 0f a float.
     */
    public static long TryParse(String strInput,long lDefault)
    {
        long lReturn=lDefault;
        try{
            lReturn=Long.parseLong(strInput);
        }catch(NumberFormatException e)
        {

        }
        return lReturn;
    }
    /*
     Try parsing string to float
     @param strInput : string
     @param fDefault : float value when error occur
     RETURN          : float value after conversion
     */
    public static float TryParse(String strInput,float fDefault)
    {
        float fReturn=fDefault;
        try{
            // parseFloat does not fail on overflow: "1e100" gives Infinity rather than fDefault.
            // It also accepts forms like "2.5f".
            fReturn=Float.parseFloat(strInput);
        }catch(NumberFormatException e)
        {

        }
        return fReturn;
    }


    // ====================================================================
    // Send Email, Launch Email dialog
    // ====================================================================
    public static void SendEmail(Context context,String[] emailAddrdress,String strSubject,String strBody)
    {
        // ACTION_SENDTO with "mailto:" limits the chooser to email apps. Recipients go in
        // EXTRA_EMAIL as an array.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddrdress);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,strSubject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, strBody);
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Choose an email client from..."));
        } catch (ActivityNotFoundException e) {
            // This is shown when startActivity finds no activity for the chooser intent, rather
            // than letting the exception escape.
            Toast.makeText(context, "No email client installed.", Toast.LENGTH_LONG).show();
        }
    }


   /*
    callMediaScanner : call Android MediaScanner to scan input path 's files
    @param fPath: file path array
    */
   public static void callMediaScanner(Context context, String[] fPath)
   {
       // The scan runs asynchronously and this method returns before it finishes. The callback
       // only logs each scanned path and its uri.
       MediaScannerConnection.scanFile(context, fPath, null, new MediaScannerConnection.OnScanCompletedListener()
       {
           @Override
           public void onScanCompleted(String path, Uri uri)
           {
               Log.i("scanner", "scanned"+path+":");
               Log.i("scanner", "->uri="+uri);
           }
       });
   }


   // return appname version (manufacturer_model, Vandroidversion)
   public static String getAppname_DeviceName_WithAndroidVersion(Context context)
   {
       String manufacturer = Build.MANUFACTURER;
       String model = Build.MODEL;
       String androidVer = Build.VERSION.RELEASE;
       String strVersion="";
       try {
           // If the package lookup fails, the version stays "". The result then looks like
           // "AppName  (maker_model, V9)" with a double space. Normally it reads "AppName 1.2
           // (maker_model, V9)".
           strVersion=context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
       } catch (PackageManager.NameNotFoundException e) {
           Log.v("get version",e.getMessage());
       }
       return context.getString(R.string.app_name)+" "  + strVersion + " (" + manufacturer + "_" + model + ", V" + androidVer+")";
   }

    /*
    check if current android version is the same as androidvar
    @param androidver : ex. Build.VERSION_CODES.ICE_CREAM_SANDWICH
    @return           : true : android version is same
                        false: android version is different
    */
   public static boolean IsAndroidVersion(int androidver)
   {
       int currentapiVersion = android.os.Build.VERSION.SDK_INT;
       // This is true only for an exact API level match.
       return (currentapiVersion == androidver);
   }

    /*
        check if current android version is the same or later than androidver
        @param androidver : ex. Build.VERSION_CODES.ICE_CREAM_SANDWICH
        @return           : true :current android version is same or later than androidver
                            false: current android version is earlier than androidver
    */
    public static boolean IsAndroidVersion_GreatThanOrEqual(int androidver)
    {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        return (currentapiVersion >= androidver);
    }

    /*
        check if current android version is the same or earlier than androidver
        @param androidver : ex. Build.VERSION_CODES.ICE_CREAM_SANDWICH
        @return           : true :current android version is same or earlier than androidver
                            false: current android version is later than androidver
    */
    public static boolean IsAndroidVersion_LessThanOrEqual(int androidver)
    {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        return (currentapiVersion <= androidver);
    }

}   //public class Util
