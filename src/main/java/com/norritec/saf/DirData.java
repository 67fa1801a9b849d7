/*
 * Holds a DocumentFile together with a path string, which GetFolderPath returns.
 */
package com.norritec.saf;

import android.support.v4.provider.DocumentFile;

public class DirData {
    public DocumentFile docFile;
    public String strPath;

    public String GetFolderPath() {
        return strPath;
    }
}
