/*
 * Reports which language the default locale uses, so callers can choose localized content. Each
 * check compares the locale's language code, ignoring case, against a fixed code. Both Chinese
 * checks also test the country.
 */
package com.norritec.misc;

import java.util.Locale;

public class MyLocale 
{
	static public boolean Is_Spanish()
	{
		return (Locale.getDefault().getLanguage().compareToIgnoreCase("es") ==0);
	}
	
	static public boolean Is_French()
	{
		return (Locale.getDefault().getLanguage().compareToIgnoreCase("fr") ==0);
	}
	
	static public boolean Is_English()
	{
		return (Locale.getDefault().getLanguage().compareToIgnoreCase("en") ==0);
	}
	
	static public boolean Is_German()
	{
		return (Locale.getDefault().getLanguage().compareToIgnoreCase("de") ==0);
	}

	static public boolean Is_Japanese()
	{
		return (Locale.getDefault().getLanguage().compareToIgnoreCase("ja") ==0);
	}	

	static public boolean Is_Russian()
	{
		return (Locale.getDefault().getLanguage().compareToIgnoreCase("ru") ==0);
	}	
	
	/**
	 * Traditional Chinese means zh with country TW or HK. zh with any other country, including CN
	 * or no country at all, gives false.
	 */
	static public boolean Is_TradChin()
	{
		boolean bRet;
		bRet = false;
		
		if (Locale.getDefault().getLanguage().compareToIgnoreCase("zh")==0)
		{
			String strCountry = Locale.getDefault().getCountry();
			
			if (strCountry.compareToIgnoreCase("TW") ==0 || strCountry.compareToIgnoreCase("HK")==0){
				bRet = true;
			}
		}
		
		return bRet;
	}
	
	static public boolean Is_SimpChin()
	{
		// Only zh with country CN is true here. A zh locale with another country, such as SG, is
		// neither simplified nor, unless TW or HK, traditional.
		return (Locale.getDefault().getLanguage().compareToIgnoreCase("zh")==0 && Locale.getDefault().getCountry().compareToIgnoreCase("CN")==0);
	}
	
	static public boolean Is_Italian()
	{
		return (Locale.getDefault().getLanguage().compareToIgnoreCase("it")==0);
	}
	
	static public boolean Is_Portuguese()
	{
		return (Locale.getDefault().getLanguage().compareToIgnoreCase("pt")==0);
	}
	
	
	
	/**
	 * Returns the code exactly as Locale reports it, without the case-insensitive matching used by
	 * the checks above.
	 */
	static public String get_current_local_language()
	{
		return Locale.getDefault().getLanguage();
	}
}
