package com.norritec.misc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.norritec.sdel_internal.FiledataEx;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Helper functions for SD card access.internal
 *
 */
public class CSDCard {

    /**
     * Check if SDCard is exist.
     *
     * @return true if sdcard exist and can be written.
     */
    public static boolean isSDExist() {
        // Only MEDIA_MOUNTED counts. A read-only mount returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * create work dir on sdcard if it doesn't exist
     *
     * @param path argument is like "Saving_rep1"
     */
    static public boolean createDirIfNotExists(String path) {
        boolean ret = true;
        // The path is relative to the external storage root. The method returns true if anything
        // already exists there, even a plain file.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + path);
        file.toString();
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * create work dir on sdcard if it doesn't exist
     *
     * @param path argument is like "/mnt/sdcard/Saving_rep1"
     */
    static public boolean createDirIfNotExists_fullPath(String path) {
        boolean ret = true;
        File file = new File(path);
        file.toString();
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ret = false;
            } else
                Log.v("CSDCard", "Create a folder " + path);
        }
        return ret;
    }


    /**
     * Return array of names of the entries under folder "path",
     * sorted by last modification time, newest first.
     *
     * @param path
     * @return
     */
    public static String[] getDirectoryList_Array_LastModifiSorted(String path) {
        // The folder is created first, so a missing folder yields an empty array.
        createDirIfNotExists_fullPath(path);
        File dir = new File(path);
        File[] FileList = dir.listFiles();
        // listFiles returns null when the path is not a readable directory.
        if (FileList == null) {
            return new String[0];
        }

        // Newest first. Arrays.sort on objects is stable, so entries with equal times keep their
        // listing order.
        Arrays.sort(FileList, new Comparator() {
            public int compare(Object o1, Object o2) {
                if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                    return -1;
                } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        ArrayList<String> arraylist = new ArrayList<String>();
        for (File f : FileList) {
            String s = f.getName();
            arraylist.add(s);
        }

        String mString[] = arraylist.toArray(new String[arraylist.size()]);
        return mString;
    }

    /**
     * Get a file list under folder "path" and return in FileListArray
     * Based on filter (comma separated list of extension ) and don't output
     * files from ArrayList<String> excluedeArray
     *
     * @param path            Full path of folder
     * @param strFilterList   Filter file with the extension, comma separated list
     * @param excluedeArray   A array of excluded filenames
     * @param FileListArray   Output data
     */
    public static void getFileList(String path, String strFilterList, ArrayList<String> excluedeArray, ArrayList<FiledataEx> FileListArray) {
        String s_filename, s_date, strCurFilter, strExcludefilename;
        // Entries are matched whole and case-insensitively, and spaces after commas are not
        // trimmed. So "jpg, png" never matches png files.
        String Filters[] = strFilterList.split(",");
        boolean bAddData = false;

        // The output is cleared first, so it holds only this call's results and stays empty if
        // listing fails.
        FileListArray.clear();

        File dir = new File(path);
        if (!dir.exists()) dir.mkdirs();        // Create a folder if it doesn't exist
        File[] FileList = dir.listFiles();
        if (FileList == null) {
            Log.v("SDCard", "FileList[] =null");
        } else {
            for (File f : FileList) {
                s_filename = f.getName();
                // The date uses the device's default time zone.
                s_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(f.lastModified());
                bAddData = false;

                // "*.*" in any case disables filtering, but only as the whole filter string. A
                // list like "txt,*.*" still filters.
                if (strFilterList.compareToIgnoreCase("*.*") != 0) {
                    // filter file extension
                    strCurFilter = Util.GetFileExtension(s_filename);
                    for (int i = 0; i < Filters.length; i++) {
                        if (strCurFilter.compareToIgnoreCase(Filters[i]) == 0) {
                            bAddData = true;
                            break;
                        }
                    }
                } else bAddData = true;

                // skip excluded filenames
                for (int i = 0; i < excluedeArray.size(); i++) {
                    strExcludefilename = excluedeArray.get(i);

                    if (s_filename.compareToIgnoreCase(strExcludefilename) == 0) {
                        bAddData = false;
                        break;
                    }
                }


                // Folders bypass both the filter and the exclusion list. They are listed only if
                // readable and listable, and they record their child count.
                if (new File(f.getAbsolutePath()).isDirectory()) {
                    File fFolder = new File(f.getAbsolutePath());
                    File[] childfile = fFolder.listFiles();
                    if (childfile != null && fFolder.canRead()) {
                        FiledataEx r = new FiledataEx();
                        r.SetFolderdata(s_filename, s_date, childfile.length, path + "/" + s_filename);
                        FileListArray.add(r);
                    }

                } else if (bAddData && f.canRead() && f.canWrite()) {
                    FiledataEx r = new FiledataEx();
                    // The full path is built by appending "/", so path is expected without a
                    // trailing slash.
                    r.SetFiledata(s_filename, s_date, f.length(), path + "/" + s_filename);
                    FileListArray.add(r);
                }
            }
        }
    }

    /**
     * Delete a file on sdcard with full path
     *
     * @param FullPath
     * @return
     */
    public static boolean Delete_File(String FullPath) {

        // File doesn't exist
        if (IsSDFile_Exist_FullPath(FullPath) == false) return false;

        File file = new File(FullPath);
        boolean deleted = file.delete();

        return deleted;
    }

    /**
     * Rename file
     *
     * @param strOldFullPath
     * @param strNewFilename
     * @return ERROR_SUCCESS=0, ERROR_SRC_FILE_NOT_EXIST=-1, ERROR_DST_FILE_ALREADY_EXIST=-2,
     * ERROR_RENAME_FAILED=-3
     */
    public static int RenameFile(String strOldFullPath, String strNewFilename) {
        // A missing source is reported before an existing destination. strNewFilename is used as a
        // full path, not resolved against the old file's folder.
        if (IsSDFile_Exist_FullPath(strOldFullPath) == false) return CMyConst.ERROR_SRC_FILE_NOT_EXIST;
        if (IsSDFile_Exist_FullPath((strNewFilename))) return CMyConst.ERROR_DST_FILE_ALREADY_EXIST;

        File file = new File(strOldFullPath);
        File newFile = new File(strNewFilename);
        if (!file.renameTo(newFile)) return CMyConst.ERROR_RENAME_FAILED;
        return CMyConst.ERROR_SUCCESS;
    }

    /**
     * Is sdcard file exist?
     *
     * @param FullPath
     * @return
     */
    public static boolean IsSDFile_Exist_FullPath(String FullPath) {
        File file = new File(FullPath);
        return file.exists();
    }

    public static boolean IsDirectory(String strpath) {
        File f = new File(strpath);
        return f.isDirectory();
    }

    /**
     * Let the media database know about a changed file so media will be updated.
     *
     * @param context
     */
    public static void UpdateDB_scanfile(Context context, String strPathname) {
        File myFile = new File(strPathname);
        // Asks the media scanner to rescan this path so the media index reflects the file's
        // current state.
        Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);   //Broadcast notification of new file
        Uri fileContentUri = Uri.fromFile(myFile);                  //To Broadcast actual file path is needed
        mediaScannerIntent.setData(fileContentUri);
        context.sendBroadcast(mediaScannerIntent);
    }


}
