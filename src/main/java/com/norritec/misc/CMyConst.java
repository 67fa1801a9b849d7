package com.norritec.misc;

/**
 * Global constant
 */
public class CMyConst {
    /**
     * true for the pro version
     */
    public static final boolean bPRO_VERSION = true;
    /**
     * Polling for rate page every 3 launches
     */
    public static final int RATE_PROMPT_EVERY_LAUNCH_COUNT = 3;
    /**
     * Max point count for free version
     */
    public static final int iMAX_PT_FOR_LITE_VER = 3000;
    /**
     * Folder for data on SD card
     */
    public static final String SZ_SDCARD_FOLDER = "Secure_delete";
    /**
     * Folder for data on SD card
     */
    public static final String SZ_SDCARD_FOLDER_LITE = "Secure_delete";
    /**
     * Temp folder
     */
    public static final String SZ_TEMP_FOLDER = "temp";
    /**
     * logcat tag
     */
    public static final String TAG = "sdel";
    /**
     * shared preference filename
     */
    public static final String SZ_PREF_FILE = "pref";
    /**
     * log filename.
     */
    public static final String SZ_LOG = "log.txt";
    /**
     * Config filename
     */
    public static final String SZ_CONFIG_FILE = "config.txt";
    /**
     * Customer code
     */
    public static final String SZ_CUSTOMER = "8324";
    /**
     * Same package id that CMenu.GoPro opens in the store.
     */
    public static final String PRO_VER_PACKAGE_NAME="com.norritec.securedeletepro";
    /**
     * Return codes of CSDCard.RenameFile. Zero is success and negative values are failures.
     */
    public static final int ERROR_SUCCESS=0;
    public static final int ERROR_SRC_FILE_NOT_EXIST=-1;
    public static final int ERROR_DST_FILE_ALREADY_EXIST=-2;
    public static final int ERROR_RENAME_FAILED=-3;

}
