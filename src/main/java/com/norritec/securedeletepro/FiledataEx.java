/*
 * Holds one row of a file list (name, date text, size, path, folder flag, item count, checked
 * state) and lets it travel between Android components as a Parcelable. SetFiledata and
 * SetFolderdata fill a row as a file or a folder, and GetFileSize formats the byte size for
 * display. The nested comparators sort rows by name, size, extension or date text, and each of
 * them puts folders before files in both directions.
 */
package com.norritec.securedeletepro;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class FiledataEx implements Parcelable {

	String strFilename;
	/**
	 * Kept as text; the date comparators compare it as a string, so rows sort by time only if its
	 * format orders that way lexicographically.
	 */
	String strFileDate;
	/**
	 * Display text set by SetFiledata; empty for folders.
	 */
	String strFilesize_kB;
	String strPathname;
	long lSize;
	boolean bFolder;
	/**
	 * Number of entries in a folder, set only by SetFolderdata.
	 */
	long lItemsCount;
	boolean bChecked;

	public FiledataEx() {
		strFilename = "";
		strFileDate = "";
		strFilesize_kB = "";
		strPathname = "";
		lSize = 0;
		bFolder = false;
		lItemsCount = 0;
		bChecked = false;
	}

	public void SetFiledata(String strFilename, String strFileDate,
			long lSize, String pathname) {
		this.strFilename = strFilename;
		this.strFileDate = strFileDate;
		this.lSize = lSize;

		// E.g. 1536 bytes gives 1.5 kB; String.format uses the default locale, so the decimal mark
		// can differ.
		this.strFilesize_kB = String.format("%.1f kB",
				lSize / 1024.0);
		this.bFolder = false;
		this.bChecked = false;
		this.strPathname = pathname;
	}

	public void SetFolderdata(String strFilename, String strFileDate,
			long items_count, String pathname) {
		this.strFilename = strFilename;
		this.strFileDate = strFileDate;
		this.lSize = 0;
		this.strFilesize_kB = "";
		this.lItemsCount = items_count;
		this.bFolder = true;
		this.bChecked = false;
		this.strPathname = pathname;
	}

	public boolean IsChecked() {
		return (bChecked);
	}

	public void setSelected(boolean selected) {
		bChecked = selected;
	}

	public boolean IsFolder() {
		return (bFolder);
	}

	public static final Creator<FiledataEx> CREATOR = new Creator<FiledataEx>() {
		public FiledataEx createFromParcel(Parcel in) {
			return new FiledataEx(in);
		}

		public FiledataEx[] newArray(int size) {
			return new FiledataEx[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order must match the Parcel constructor exactly, since Parcel data carries no
		// names; booleans travel as one byte each.
		dest.writeString(this.strFilename);
		dest.writeString(this.strFileDate);
		dest.writeString(this.strFilesize_kB);
		dest.writeLong(this.lSize);
		dest.writeByte((byte) (bFolder ? 1 : 0));
		dest.writeLong(this.lItemsCount);
		dest.writeByte((byte) (this.bChecked ? 1 : 0));
		dest.writeString(this.strPathname);

	}

	/**
	 * Reads in the writeToParcel order; any byte other than 1 becomes false.
	 */
	public FiledataEx(Parcel source) {
		strFilename = source.readString();
		strFileDate = source.readString();
		strFilesize_kB = source.readString();
		lSize = source.readLong();
		bFolder = (source.readByte() == 1);
		lItemsCount = source.readLong();
		bChecked = (source.readByte() == 1);
		strPathname = source.readString();

	}

	public String GetFileSize() {
		// Under 1024 bytes the count prints with no unit: 500 gives 500, 2048 gives 2.0 kB,
		// 3145728 gives 3.00 MB.
		if (lSize < 1024) {
			return String.format("%d", this.lSize);
		} else if (this.lSize < 1048576) {
			return String.format("%.1f kB", lSize / 1024.0);
		} else {
			return String.format("%.2f MB", lSize / 1024.0 / 1024.0);
		}
	}

	public static class SortByNameAscending_Comparator implements
			Comparator<FiledataEx> {
		@Override
		public int compare(FiledataEx r1, FiledataEx r2) {
			// Rows of the same kind compare by name ignoring case; mixed rows put the folder first
			// whatever the names.
			if (r1.bFolder == r2.bFolder)
				return r1.strFilename.compareToIgnoreCase(r2.strFilename);
			else {
				if (r1.bFolder)
					return -1;
				else
					return 1;
			}
		}
	}

	public static class SortByNameDescending_Comparator implements
			Comparator<FiledataEx> {
		@Override
		public int compare(FiledataEx r1, FiledataEx r2) {
			// Only the name result is negated, so folders stay ahead of files when descending.
			if (r1.bFolder == r2.bFolder)
				return -r1.strFilename.compareToIgnoreCase(r2.strFilename);
			else {
				if (r1.bFolder)
					return -1;
				else
					return 1;
			}
		}
	}

	public static class SortBySizeAscending_Comparator implements
			Comparator<FiledataEx> {
		@Override
		public int compare(FiledataEx r1, FiledataEx r2) {
			int compareValue = 0;
			// Folders all carry lSize 0 from SetFolderdata, so they compare equal among
			// themselves.
			if (r1.bFolder == r2.bFolder) {
				if (r1.lSize > r2.lSize)
					compareValue = 1;
				else if (r1.lSize == r2.lSize)
					compareValue = 0;
				else
					compareValue = -1;
			} else {
				if (r1.bFolder)
					compareValue = -1;
				else
					compareValue = 1;
			}

			return compareValue;
		}
	}

	public static class SortBySizeDescending_Comparator implements
			Comparator<FiledataEx> {
		@Override
		public int compare(FiledataEx r1, FiledataEx r2) {
			int compareValue;
			if (r1.bFolder == r2.bFolder) {
				if (r1.lSize > r2.lSize)
					compareValue = 1;
				else if (r1.lSize == r2.lSize)
					compareValue = 0;
				else
					compareValue = -1;
			} else {
				// negated below, so folders still come first
				if (r1.bFolder)
					compareValue = 1;
				else
					compareValue = -1;
			}
			return -compareValue;
		}
	}

	public static class SortByTypeAscending_Comparator implements
			Comparator<FiledataEx> {
		@Override
		public int compare(FiledataEx r1, FiledataEx r2) {
			// A name with no dot gives lastIndexOf -1, so the whole name acts as its extension:
			// notes compares as notes, a.TXT as TXT.
			String r1_Ext = r1.strFilename.substring(r1.strFilename
					.lastIndexOf(".") + 1);
			String r2_Ext = r2.strFilename.substring(r2.strFilename
					.lastIndexOf(".") + 1);
			if (r1.bFolder == r2.bFolder)
				return r1_Ext.compareToIgnoreCase(r2_Ext);
			else {
				if (r1.bFolder)
					return -1;
				else
					return 1;
			}
		}
	}

	public static class SortByTypeDescending_Comparator implements
			Comparator<FiledataEx> {
		@Override
		public int compare(FiledataEx r1, FiledataEx r2) {
			String r1_Ext = r1.strFilename.substring(r1.strFilename
					.lastIndexOf(".") + 1);
			String r2_Ext = r2.strFilename.substring(r2.strFilename
					.lastIndexOf(".") + 1);
			if (r1.bFolder == r2.bFolder)
				return -r1_Ext.compareToIgnoreCase(r2_Ext);
			else {
				if (r1.bFolder)
					return -1;
				else
					return 1;
			}
		}
	}

	public static class SortByDateAscending_Comparator implements
			Comparator<FiledataEx> {
		@Override
		public int compare(FiledataEx r1, FiledataEx r2) {
			// Plain string order of the date text, ignoring case, with folders first.
			if (r1.bFolder == r2.bFolder)
				return r1.strFileDate.compareToIgnoreCase(r2.strFileDate);
			else {
				if (r1.bFolder)
					return -1;
				else
					return 1;
			}
		}
	}

	public static class SortByDateDescending_Comparator implements
			Comparator<FiledataEx> {
		@Override
		public int compare(FiledataEx r1, FiledataEx r2) {
			if (r1.bFolder == r2.bFolder)
				return -r1.strFileDate.compareToIgnoreCase(r2.strFileDate);
			else {
				if (r1.bFolder)
					return -1;
				else
					return 1;
			}
		}
	}
}
