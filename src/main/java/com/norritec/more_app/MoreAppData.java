package com.norritec.more_app;

/**
 * One app entry: icon, name, description, the store URL that a tap opens, and (for the app wall)
 * the package name it points at.
 */
public class MoreAppData {
    public int icon_id;
    public String strName;
    public String strDesc;
    public String strURL;
    public String strPackage;

    public MoreAppData(int icon_id, String strName, String strDesc, String strURL) {
        this(icon_id, strName, strDesc, strURL, null);
    }

    public MoreAppData(int icon_id, String strName, String strDesc, String strURL, String strPackage) {
        this.icon_id = icon_id;
        this.strName = strName;
        this.strDesc = strDesc;
        this.strURL = strURL;
        this.strPackage = strPackage;
    }
}
