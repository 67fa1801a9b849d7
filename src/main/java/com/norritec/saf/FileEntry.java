/*
 * Models one entry of a Storage Access Framework folder listing, and turns a folder's DocumentFile
 * into a list of such entries by copying name, MIME type, size, URI, modification time and folder
 * flag from each readable child. The list builders clear and refill an ArrayList the caller owns,
 * which a display layer then reads. After building, the code changes only bSelected, through
 * SetSelect or SelectAll_None. Every nested comparator puts folders ahead of files in both
 * directions, and compares by name, size, formatted date or extension only between two folders or
 * two files.
 */
package com.norritec.saf;

import android.net.Uri;
import android.support.v4.provider.DocumentFile;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;

public class FileEntry {
    public Uri uri=null;
    /**
     * Kept so that a folder entry can be listed again by ListFiles_subFolder; it stays null until
     * a list builder fills it.
     */
    public DocumentFile currentDocFile=null;
    public String name;
    public String mime;
    public long lSize;
    /**
     * Milliseconds since the epoch, as returned by lastModified; GetDateTime_String and the date
     * comparators read it.
     */
    public long datetime;
    /**
     * Number of direct children, unreadable ones included, set only for folders; it stays 0 for
     * files.
     */
    public long lItemsCount;
    public boolean bFolder;
    public boolean bSelected;


    public void SetSelect(boolean bValue){
        bSelected=bValue;
    }

    public boolean IsSelected(){
        return bSelected;
    }

    /**
     * Returns the same flag as IsSelected; there is no separate checked state.
     */
    public boolean IsChecked(){
        return bSelected;
    }
    /**
     * Below 1024 the value is bare bytes with no unit: 500 gives "500", 1536 gives "1.5 kB" and
     * 3145728 gives "3.00 MB". The decimal separator follows the default locale.
     */
    public String GetFileSize(){
        return (lSize<1024) ? String.format("%d", lSize) :
                (lSize<1024*1024) ?  String.format("%.1f kB",(double)lSize/1024.0) : String.format("%.2f MB",(double)lSize/1024.0/1024.0);
    }

    public String GetDateTime_String(){
        // The formatter is built on each call and uses the default time zone; the fixed-width,
        // year-first pattern is what lets the date comparators sort these strings as plain text.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpledateformat.format(datetime);
    }

    /**
     * Build a list of file entry array, given current DocumentFile (folder)
     * @param currentFolder
     * @param directoryEntries
     */
    public static void ListFiles(DocumentFile currentFolder,ArrayList<FileEntry> directoryEntries){
        if (null != currentFolder && currentFolder.isDirectory()) {
            // The list is cleared only after both checks pass, so a null or non-directory argument
            // leaves the caller's list as it was.
            directoryEntries.clear();
            // Build a list of files in the current folder (directory)
            for (DocumentFile doc : currentFolder.listFiles()) {
                // Unreadable children are skipped entirely, so the list can be shorter than the
                // folder's real content.
                if (doc.canRead()) {
                    FileEntry r = new FileEntry();
                    r.name = doc.getName();
                    r.mime = doc.getType();
                    r.lSize = doc.length();
                    r.uri = doc.getUri();
                    r.datetime = doc.lastModified();
                    r.currentDocFile = doc;
                    r.bFolder = doc.isDirectory();
                    if (r.bFolder == true) {
                        // Each subfolder costs one extra listFiles call, so building the list
                        // takes one listing for the folder plus one per subfolder.
                        DocumentFile[] child = doc.listFiles();
                        r.lItemsCount = child.length;
                    }
                    directoryEntries.add(r);
                }
            }
        }
    }

    /**
     * Reads r.currentDocFile without checking it, so r must carry a non-null folder. Entries built
     * here carry their DocumentFile, so they can be listed in turn.
     */
    public void ListFiles_subFolder(FileEntry r, ArrayList<FileEntry> directoryEntries){
        if (null != r) {
            DocumentFile currentFolder = r.currentDocFile;
            directoryEntries.clear();
            // Build a list of files in the current folder (directory)
            for (DocumentFile doc : currentFolder.listFiles()) {
                if (doc.canRead()) {
                    // Logs every readable child's name, size and URI under the tag "sdel".
                    Log.d("sdel","Found file " + doc.getName() + " with size " + doc.length()+" uri="+doc.getUri());
                    FileEntry r2 = new FileEntry();
                    r2.name = doc.getName();
                    r2.mime = doc.getType();
                    r2.lSize = doc.length();
                    r2.uri = doc.getUri();
                    r2.datetime = doc.lastModified();
                    r2.currentDocFile = doc;
                    r2.bFolder = doc.isDirectory();
                    if (r2.bFolder == true) {
                        DocumentFile[] child = doc.listFiles();
                        r2.lItemsCount = child.length;
                    }
                    directoryEntries.add(r2);
                }
            }
        }
    }

    public static void SelectAll_None(ArrayList<FileEntry> array, boolean bSelect){
        FileEntry r;
        if (array == null) {
            return;
        }
        // Each entry's flag is set in place; a null list returns at once and an empty list does
        // nothing.
        for (int index=0;index<array.size();index++){
            r=array.get(index);
            r.bSelected = bSelect;
            array.set(index,r);
        }

    }

    // object to order by name (descending - z - a)
    public static class SortByNameDescending_Comparator implements Comparator<FileEntry> {
        public int compare(FileEntry r1, FileEntry r2) {
            return  (r1.bFolder==r2.bFolder) ? -r1.name.compareToIgnoreCase(r2.name) : (r1.bFolder? -1:1);
        }
    }

    // object to order by name (ascending - a - z)
    public static class SortByNameAscending_Comparator implements Comparator<FileEntry> {
        public int compare(FileEntry r1, FileEntry r2) {
            return (r1.bFolder==r2.bFolder) ? r1.name.compareToIgnoreCase(r2.name) : (r1.bFolder? -1:1); // always show folder before file
        }
    }

    // object to order by size (descending - big - small)
    public static class SortBySizeDescending_Comparator implements Comparator<FileEntry> {
        public int compare(FileEntry r1, FileEntry r2) {
            // Worked cases: folder r1 against file r2 gives compareValue 1, negated to -1, so the
            // folder still comes first; files of 10 and 20 bytes give -1, negated to 1, so the
            // bigger file comes first.
            int compareValue = (r1.bFolder==r2.bFolder) ? (r1.lSize>r2.lSize ? 1: (r1.lSize==r2.lSize ? 0:-1)) : (r1.bFolder? 1: -1);
            return  -compareValue;
        }
    }

    // object to order by size (ascending - small - big)
    public static class SortBySizeAscending_Comparator implements Comparator<FileEntry> {
        public int compare(FileEntry r1, FileEntry r2) {
            // Equal sizes return 0, so a stable sort such as Collections.sort keeps those entries
            // in their existing order.
            return (r1.bFolder==r2.bFolder) ? ((r1.lSize<=r2.lSize) ? ((r1.lSize==r2.lSize ? 0:-1)) : 1 ) : (r1.bFolder? -1: 1);
        }
    }

    // object to order by Datetime (descending - newer - older)
    public static class SortByDateDescending_Comparator implements Comparator<FileEntry> {
        public int compare(FileEntry r1, FileEntry r2) {
            // Times are compared only to the second, so two entries changed within the same second
            // compare as equal.
            String r1_strFileDate = r1.GetDateTime_String();
            String r2_strFileDate = r2.GetDateTime_String();
            return (r1.bFolder==r2.bFolder) ? -r1_strFileDate.compareToIgnoreCase(r2_strFileDate):   (r1.bFolder? -1:1) ;
        }
    }

    // object to order by DateTime (ascending - older - newer)
    public static class SortByDateAscending_Comparator implements Comparator<FileEntry> {
        public int compare(FileEntry r1, FileEntry r2) {
            String r1_strFileDate = r1.GetDateTime_String();
            String r2_strFileDate = r2.GetDateTime_String();
            return (r1.bFolder==r2.bFolder) ? r1_strFileDate.compareToIgnoreCase(r2_strFileDate) :   (r1.bFolder? -1:1) ;
        }
    }

    // object to order by type (z-a)
    public static class SortByTypeDescending_Comparator implements Comparator<FileEntry> {
        public int compare(FileEntry r1, FileEntry r2) {
            // A name with no dot gives lastIndexOf -1, and adding 1 makes the whole name the
            // extension; "photo.JPG" yields "JPG", which ignoring case compares equal to "jpg".
            String r1_Ext = r1.name.substring(r1.name.lastIndexOf(".") +1);
            String r2_Ext = r2.name.substring(r2.name.lastIndexOf(".") +1);
            return  (r1.bFolder==r2.bFolder) ? -r1_Ext.compareToIgnoreCase(r2_Ext): (r1.bFolder? -1:1);
        }
    }

    // object to order by type (a-z)
    public static class SortByTypeAscending_Comparator implements Comparator<FileEntry> {
        public int compare(FileEntry r1, FileEntry r2) {
            String r1_Ext = r1.name.substring(r1.name.lastIndexOf(".") +1);
            String r2_Ext = r2.name.substring(r2.name.lastIndexOf(".") +1);
            return (r1.bFolder==r2.bFolder) ? r1_Ext.compareToIgnoreCase(r2_Ext): (r1.bFolder? -1:1);
        }
    }


}
