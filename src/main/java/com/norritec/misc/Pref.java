/*
 * Stores and loads small persistent app settings, each under a fixed key string. When CSDCard
 * reports external storage, most settings go to the config file Secure_delete/config.txt on that
 * storage through ConfigFile. Otherwise they go to the private SharedPreferences file named pref.
 * The sort index and sort direction always use SharedPreferences. Because the store is chosen on
 * every call, a value written to one store is not read back if storage presence changes before the
 * next read.
 */
package com.norritec.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

public class Pref 
{
	
	/**
	 * Returns 1 when nothing is stored under LaunchCount.
	 */
	public static int Get_launchCount(Context context)  
    {
		int DefaultValue = 1;
        String strKey = "LaunchCount";
    	
    	// The path is rebuilt from the external storage root on each call, e.g. a root of /sdcard
    	// gives /sdcard/Secure_delete/config.txt.
    	String strFullConfigFile = Environment.getExternalStorageDirectory().toString() + "/Secure_delete/config.txt";
    	
        int launchCount;
    	// The config file is used only while storage is present. The else branch falls back to
    	// SharedPreferences under the same key and default.
    	if (CSDCard.isSDExist()) {
    		launchCount=ConfigFile.GetValue_Int(context, strFullConfigFile, strKey, DefaultValue);
    	}else{
            SharedPreferences settings = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            launchCount = settings.getInt(strKey, DefaultValue);
    	}
    	return launchCount;
    }
    

    public static void Set_launchCount(Context context, int launchCount) 
    {
    	String strKey = "LaunchCount";
    	String strFullConfigFile = Environment.getExternalStorageDirectory().toString() + "/Secure_delete/config.txt";
    	
    	if (CSDCard.isSDExist()) {
    		ConfigFile.SetValue_int(context, strFullConfigFile, strKey, launchCount);
    	}else{ 
            SharedPreferences settings = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            // commit() writes synchronously; its success flag is not checked.
            settings.edit().putInt(strKey, launchCount).commit();
    	}
    }
    
    
    /**
     * Defaults to false, so an unrated state is assumed until Set_RatedApp stores true.
     */
    public static boolean Get_RatedApp(Context context)  
    {
    	boolean DefaultValue = false;
        String strKey = "RateApp";
        boolean bRateApp;
    	
        
    	String strFullConfigFile = Environment.getExternalStorageDirectory().toString() + "/Secure_delete/config.txt";
    	
    	if (CSDCard.isSDExist()) {
    		bRateApp=ConfigFile.GetValue_boolean(context, strFullConfigFile, strKey, DefaultValue);
    	}else{
            SharedPreferences settings = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            bRateApp = settings.getBoolean(strKey, DefaultValue);
    	}
    	
    	return bRateApp;
    	
    }
    
    public static void Set_RatedApp(Context context, boolean bRateApp) 
    {
    	String strKey = "RateApp";
    	
    	String strFullConfigFile = Environment.getExternalStorageDirectory().toString() + "/Secure_delete/config.txt";
    	
    	if (CSDCard.isSDExist()) {
    		ConfigFile.SetValue_boolean(context, strFullConfigFile, strKey, bRateApp);
    	}else{
            SharedPreferences settings = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            settings.edit().putBoolean(strKey, bRateApp).commit();        		
    	}
    }
    
    
    /**
     * Defaults to true, so the prompt counts as enabled until a false value is stored.
     */
    public static boolean Get_ShowPromptDialog(Context context)  
    {
    	boolean bDefault = true;
        String strKey = "PromptDialog";
        boolean bShow;
    	
        
    	String strFullConfigFile = Environment.getExternalStorageDirectory().toString() + "/Secure_delete/config.txt";
    	
    	if (CSDCard.isSDExist()) {
    		bShow = ConfigFile.GetValue_boolean(context, strFullConfigFile, strKey, bDefault);
    	}else{
            SharedPreferences settings = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            bShow = settings.getBoolean(strKey, bDefault);
    	}
    	return bShow;
    	
    }
    
    public static void Set_ShowPromptDialog(Context context, boolean bShown) 
    {
    	String strKey = "PromptDialog";
    	
    	String strFullConfigFile = Environment.getExternalStorageDirectory().toString() + "/Secure_delete/config.txt";
    	
    	if (CSDCard.isSDExist()) {
    		ConfigFile.SetValue_boolean(context, strFullConfigFile, strKey, bShown);
    	}else{
            SharedPreferences settings = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            settings.edit().putBoolean(strKey, bShown).commit();
    	}
    }
    
    
    
    /**
     * Always read from SharedPreferences, whatever the storage state, with 0 as the default index.
     */
    public static int Get_SortingPref(Context context)  
    {
		int DefaultValue = 0;
        String strKey = "SortingPref";
        
    	
        SharedPreferences settings = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        int iSortIndex = settings.getInt(strKey, DefaultValue);
    	return iSortIndex;
    }
    
    
    public static void Set_SortingPref(Context context, int iSortIndex) 
    {
    	String strKey = "SortingPref";
    	
    	SharedPreferences settings = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        settings.edit().putInt(strKey, iSortIndex).commit();
    }
    
    
    
    /**
     * Reads the direction stored under the key SortingAssending, defaulting to true.
     */
    public static boolean Get_SortingOrder(Context context)  
    {
		boolean DefaultValue = true;
    	String strKey = "SortingAssending";
    	
        
    	SharedPreferences settings = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        boolean bSortAssending = settings.getBoolean(strKey, DefaultValue);
    	return bSortAssending;
    }
    

    /**
     * A boolean overload of Set_SortingPref. It writes the direction read by Get_SortingOrder, not
     * the sort index.
     */
    public static void Set_SortingPref(Context context, boolean bSortAssending) 
    {
    	String strKey = "SortingAssending";
    	
    	SharedPreferences settings = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        settings.edit().putBoolean(strKey, bSortAssending).commit();
    }
    
    /**
     * Defaults to 0 when the key is missing from whichever store applies.
     */
    public static int Get_clear_cache_file_value(Context context)  
    {
		int DefaultValue = 0;
        String strKey = "clear_cache_file_value";
    	
    	String strFullConfigFile = Environment.getExternalStorageDirectory().toString() + "/Secure_delete/config.txt";
    	
        int iValue;
    	if (CSDCard.isSDExist()) {
    		iValue=ConfigFile.GetValue_Int(context, strFullConfigFile, strKey, DefaultValue);
    	}else{
            SharedPreferences settings = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            iValue = settings.getInt(strKey, DefaultValue);
    	}
    	return iValue;
    }
    

    /**
     * Writes to the same store that Get_clear_cache_file_value would read under the current
     * storage state.
     */
    public static void Set_clear_cache_file_value(Context context, int iValue) 
    {
    	String strKey = "clear_cache_file_value";
    	String strFullConfigFile = Environment.getExternalStorageDirectory().toString() + "/Secure_delete/config.txt";
    	
    	if (CSDCard.isSDExist()) {
    		ConfigFile.SetValue_int(context, strFullConfigFile, strKey, iValue);
    	}else{ 
            SharedPreferences settings = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
            settings.edit().putInt(strKey, iValue).commit();
    	}
    }
    

}
