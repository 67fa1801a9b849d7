/*
 * Holds one file or folder entry for a file list: its name, path, date text, byte size, folder
 * flag, child count and a checked flag. SetFiledata and SetFolderdata fill an entry after the
 * no-argument constructor has set empty defaults. Entries travel between Android components as a
 * Parcel, with writeToParcel and the Parcel constructor using the same field order. The nested
 * comparators sort entries for display, and every one of them keeps folders ahead of files.
 */
package com.norritec.sdel_internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class FiledataEx implements Parcelable
{
    /**
     * Selection state. Both setters reset it to false, and the list adapter's checkbox changes it
     * through setSelected.
     */
    boolean bChecked;
    public boolean bFolder;
    /**
     * Number of child items. Only SetFolderdata sets it, and the adapter shows it in place of a
     * size for folders.
     */
    long lItemsCount;
    /**
     * Size in bytes. SetFolderdata forces it to 0, so the size comparators only order files
     * against files.
     */
    long lSize;
    String strFileDate;
    public String strFilename;
    /**
     * Size text fixed once by SetFiledata in one-decimal kB, for example 1536 bytes gives "1.5
     * kB". It is empty for folders.
     */
    String strFilesize_kB;
    public String strPathname;

    /**
     * Lets Android rebuild entries and entry arrays from a Parcel, for example when they are
     * passed through an Intent or Bundle.
     */
    public static final Creator<FiledataEx> CREATOR = new Creator<FiledataEx>() {
        @Override
        public FiledataEx createFromParcel(Parcel in) {
            return new FiledataEx(in);
        }

        @Override
        public FiledataEx[] newArray(int size) {
            return new FiledataEx[size];
        }
    };

    public FiledataEx()
    {
        strFilename="";
        strFileDate="";
        strFilesize_kB="";
        strPathname="";
        lSize = 0;
        bFolder=false;
        lItemsCount=0;
        bChecked=false;
    }


    /**
     * Fills the entry as a file. The kB text uses the default locale's decimal mark. lItemsCount
     * keeps whatever value it had before.
     */
    public void SetFiledata(String strFilename, String strFileDate, long lSize, String str_pathname)
    {
        this.strFilename=strFilename;
        this.strFileDate=strFileDate;
        this.lSize = lSize;
        this.strFilesize_kB = String.format("%.1f kB", lSize/1024.0);
        bFolder=false;
        bChecked=false;
        strPathname=str_pathname;
    }

    /**
     * Fills the entry as a folder, with no size and no size text.
     */
    public void SetFolderdata(String strFilename, String strFileDate, long lItems, String str_pathname)
    {
        this.strFilename=strFilename;
        this.strFileDate=strFileDate;
        this.lSize = 0;
        this.strFilesize_kB = "";
        lItemsCount=lItems;
        bFolder=true;
        bChecked=false;
        strPathname=str_pathname;
    }

    public boolean IsChecked()
    {
        return bChecked;
    }

    public void setSelected (boolean b)
    {
        bChecked=b;
    }

    public boolean IsFolder()
    {
        return bFolder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strFilename);
        dest.writeString(strFileDate);
        dest.writeString(strFilesize_kB);
        dest.writeLong(lSize);
        dest.writeByte( (byte)(bFolder?1:0));
        dest.writeLong(lItemsCount);
        dest.writeByte( (byte)(bChecked?1:0));
        dest.writeString(strPathname);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, and reordering either side would
     * shift every later value. Any byte other than 1 reads back as false.
     */
    public  FiledataEx(Parcel source)
    {
        strFilename = source.readString();
        strFileDate = source.readString();
        strFilesize_kB = source.readString();
        lSize = source.readLong();
        bFolder = source.readByte() ==1 ? true : false;
        lItemsCount = source.readLong();
        bChecked = source.readByte() ==1 ? true : false;
        strPathname = source.readString();
    }

    /**
     * Picks the unit from the byte count. 500 gives "500" with no unit, 1536 gives "1.5 kB", and
     * 3145728 gives "3.00 MB".
     */
    public String GetFileSize()
    {
        String strLong;
        if (lSize< 1024)
            strLong = String.format("%d", lSize);
        else if (lSize<1024*1024)
            strLong= String.format("%.1f kB", lSize/1024.0);
        else
            strLong = String.format("%.2f MB", (lSize/1024.0)/1024.0 );
        return strLong;
    }

    /**
     * When both entries are folders, or both are files, they are compared by name without regard
     * to case. A folder sorts before a file whichever one is passed first.
     */
    public static class SortByNameAscending_Comparator implements Comparator<FiledataEx>   //Used by Comparator
    {
        @Override
        public int compare(FiledataEx r1, FiledataEx r2) {
            int compareValue;
            if (r1.bFolder == r2.bFolder)
                compareValue = r1.strFilename.compareToIgnoreCase(r2.strFilename);
            else
                compareValue = r1.bFolder?-1:1;

            return (compareValue);
        }

    }

    /**
     * Reverses only the name comparison, so folders still come before files.
     */
    public static class SortByNameDescending_Comparator implements Comparator<FiledataEx>   //Used by Comparator
    {
        @Override
        public int compare(FiledataEx r1, FiledataEx r2) {
            int compareValue;
            if (r1.bFolder == r2.bFolder)
                compareValue = -r1.strFilename.compareToIgnoreCase(r2.strFilename);
            else
                compareValue = r1.bFolder?-1:1;
            return (compareValue);
        }

    }
    /**
     * Compares the text after the last dot. A name with no dot gives lastIndexOf -1, so
     * substring(0) uses the whole name: "README" compares as "README" and "a.tar.gz" compares as
     * "gz". Folder entries are also compared by their own names this way.
     */
    public static class SortByTypeAscending_Comparator implements Comparator<FiledataEx>   //Used by Comparator
    {
        @Override
        public int compare(FiledataEx r1, FiledataEx r2) {
            int compareValue;
            String r1_Ext = r1.strFilename.substring(r1.strFilename.lastIndexOf(".")+1);
            String r2_Ext = r2.strFilename.substring(r2.strFilename.lastIndexOf(".")+1);
            if (r1.bFolder == r2.bFolder)
                compareValue = r1_Ext.compareToIgnoreCase(r2_Ext);
            else
                compareValue = r1.bFolder?-1:1;

            return (compareValue);
        }

    }
    /**
     * Compares the date strings as text, without regard to case. The resulting order therefore
     * follows whatever format was passed to the setters.
     */
    public static class SortByDateAscending_Comparator implements Comparator<FiledataEx>   //Used by Comparator
    {
        @Override
        public int compare(FiledataEx r1, FiledataEx r2) {
            int compareValue;
            if (r1.bFolder == r2.bFolder)
                compareValue = r1.strFileDate.compareToIgnoreCase(r2.strFileDate);
            else
                compareValue = r1.bFolder?-1:1;
            return (compareValue);
        }

    }
    /**
     * Orders sizes with explicit comparisons rather than subtracting them, so the long values
     * never have to be narrowed to an int. Folders all have size 0 and so compare as equal among
     * themselves.
     */
    public static class SortBySizeAscending_Comparator implements Comparator<FiledataEx>   //Used by Comparator
    {
        @Override
        public int compare(FiledataEx r1, FiledataEx r2) {
            int compareValue;
            if (r1.bFolder == r2.bFolder)
            {
                if (r1.lSize > r2.lSize )
                    compareValue=1;
                else if (r1.lSize == r2.lSize)
                    compareValue=0;
                else
                    compareValue=-1;
            }
            else
                compareValue = r1.bFolder?-1:1;
            return (compareValue);
        }

    }


    public static class SortByTypeDescending_Comparator implements Comparator<FiledataEx>   //Used by Comparator
    {
        @Override
        public int compare(FiledataEx r1, FiledataEx r2) {
            int compareValue;
            String r1_Ext = r1.strFilename.substring(r1.strFilename.lastIndexOf(".")+1);
            String r2_Ext = r2.strFilename.substring(r2.strFilename.lastIndexOf(".")+1);
            if (r1.bFolder == r2.bFolder)
                compareValue = -r1_Ext.compareToIgnoreCase(r2_Ext);
            else
                compareValue = r1.bFolder?-1:1;

            return (compareValue);
        }

    }
    public static class SortByDateDescending_Comparator implements Comparator<FiledataEx>   //Used by Comparator
    {
        @Override
        public int compare(FiledataEx r1, FiledataEx r2) {
            int compareValue;
            if (r1.bFolder == r2.bFolder)
                compareValue = -r1.strFileDate.compareToIgnoreCase(r2.strFileDate);
            else
                compareValue = r1.bFolder?-1:1;
            return (compareValue);
        }

    }

    /**
     * Both branches are negated at the end. The folder branch is pre-flipped to 1, so after
     * negation a folder still gives -1 and stays first, while file sizes come out largest first.
     */
    public static class SortBySizeDescending_Comparator implements Comparator<FiledataEx>   //Used by Comparator
    {
        @Override
        public int compare(FiledataEx r1, FiledataEx r2) {
            int compareValue;
            if (r1.bFolder == r2.bFolder)
            {
                if (r1.lSize > r2.lSize )
                    compareValue=1;
                else if (r1.lSize == r2.lSize)
                    compareValue=0;
                else
                    compareValue=-1;
            }
            else
                compareValue = r1.bFolder?1:-1;
            return (-compareValue);
        }

    }
}
