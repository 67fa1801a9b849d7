/*
 * Securely deletes a list of files and folders in the background while a non-cancelable progress
 * dialog shows which entry is being handled. doInBackground first takes the parent folder of the
 * first entry. It then wipes the .jpg thumbnails under DCIM and the storage root, and overwrites
 * and deletes each selected file or folder tree along with the system thumbnails linked to each
 * file. When the app setting asks for it, it then fills that folder's volume with random-data
 * dummy files and deletes them again. The last recorded error code and message are handed to the
 * completion listener on the UI thread.
 */
package com.norritec.securedeletepro;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.norritec.misc.CGlobal;
import com.norritec.misc.CSDCard;
import com.norritec.misc.MyImageHelper;
import com.norritec.misc.MyVideoHelper;
import com.norritec.misc.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Random;

public class AsyncTask_secureDel extends AsyncTask<String, Integer, Void> {

	/**
	 * Callback run on the UI thread from onPostExecute; errCode is 0 when no step recorded an
	 * error, otherwise one of the ERR_CODE_ values from the latest failure.
	 */
	public interface OnTaskComplete {

		void setMyTaskComplete(String errMessage, int errCode);
	}

	int size = 0;

	/**
	 * Entries to wipe, read by doInBackground and onProgressUpdate; it must hold at least one path
	 * before execution, because the first entry is read at index 0 to find the volume for
	 * free-space wiping.
	 */
	protected String[] filenames;
	ProgressDialog mProgressDialog;
	String errMessage;
	int errCode;
	Context context;

	public OnTaskComplete onTaskComplete;
	/**
	 * Caller-owned list that ends up holding the absolute path of every file SecureDelete_File
	 * went on to overwrite, thumbnails included.
	 */
	ArrayList<String> delFile_List;
	/**
	 * Parent folder of the first selected entry; free space is measured and dummy files are
	 * created there, and an empty value skips the free-space wipe.
	 */
	String strPathForCalFreeSpace = "";
	ArrayList<String> DummyFileArray = new ArrayList<String>();
	long lFreeSpace = 0;
	/**
	 * Count of FILESIZE chunks written so far across all dummy files; with n1MB_Total it drives
	 * the percentage and remaining-time text, written on the background thread and read in
	 * onProgressUpdate.
	 */
	long n1MB_Current = 0;
	long n1MB_Total = 0;
	long lStartTime_CalRemainTime;
	String strRemain = "";
	/**
	 * 32 MiB, 33554432 bytes: free space is split into dummy files of this size plus one shorter
	 * last file.
	 */
	final long FILESIZE = 1024 * 32 * 1024;
	final int ERR_CODE_GEN_DUMMY_ERROR = 1000;
	final int ERR_CODE_RANDOM_ACCESS = 1001;
	final int ERR_CODE_RANDOM_ACCESS_EXCEPTION = 1002;
	final int ERR_CODE_DELETE_FILE = 1003;

	/**
	 * The dialog is built here, so a Context that can show dialogs is needed;
	 * setMyTaskCompleteListener must be called before the task finishes, as onPostExecute calls
	 * the listener without a null check.
	 */
	public AsyncTask_secureDel(Context context, ArrayList<String> delFile_List) {
		this.context = context;
		this.delFile_List = delFile_List;
		errMessage = "";
		errCode = 0;
		mProgressDialog = new ProgressDialog(context);
	}

	public void setMyTaskCompleteListener(OnTaskComplete onTaskComplete) {
		this.onTaskComplete = onTaskComplete;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog.setTitle(context.getString(R.string.DELETING));
		mProgressDialog.setMessage("");
		// This dialog can't be canceled by pressing the back key
		mProgressDialog.setCancelable(false);
		// Display the progress dialog
		mProgressDialog.show();

	}

	@Override
	protected Void doInBackground(String... params) {
		int i;
		int fileCount = filenames.length;

		// find the path of SD card or phone memory root
		String strPathname = filenames[0];
		File f = new File(strPathname);
		strPathForCalFreeSpace = f.getAbsolutePath();
		// E.g. /storage/emulated/0/DCIM/a.jpg becomes /storage/emulated/0/DCIM, whose volume later
		// gets its free space filled.
		strPathForCalFreeSpace = Up_Folder(strPathForCalFreeSpace);

		// The list is cleared first, so the thumbnails deleted below stay listed.
		delFile_List.clear();

		// delete thumbnails folder
		Delete_thumbnail_folder();

		// delete file/folder as selected
		for (i = 0; i < fileCount; i++) {
			strPathname = filenames[i];
			// The index makes onProgressUpdate show this entry's path.
			publishProgress(i);
			File f1 = new File(strPathname);

			if (f1.isDirectory()) {
				SecureDelete_Folder(f1); // recursive
			} else {
				SecureDelete_File_Ex(f1);
			}

		}
		// An index equal to the length matches neither branch in onProgressUpdate, so the dialog
		// message becomes empty.
		publishProgress(fileCount);

		// start wipe free space
		if (((Myapp) context.getApplicationContext()).setting.bWipeFreeSpace) {
			// All dummy files must exist at once to occupy the free space, so deletion starts only
			// after the last one is written.
			Generate_Dummy_Files();
			Delete_Dummy_File();
		}

		return null;
	}

	/**
	 * Delete all thumbnail files
	 */
	public void Delete_thumbnail_folder() {
		// get the dcim folder
		int count = 0;
		// Only .jpg files directly inside each .thumbnails folder are wiped; subfolders and other
		// extensions stay. The same scan runs for DCIM/.thumbnails and then for the storage root's
		// .thumbnails.
		String strPhotoPath = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getAbsolutePath();
		String strThumnailPath1 = strPhotoPath + "/.thumbnails";
		Log.v("del", "==== " + strThumnailPath1 + "=====");
		if (CSDCard.IsSDFile_Exist_FullPath(strThumnailPath1)) {
			count = 0;
			File f = new File(strThumnailPath1);
			String[] fileList = f.list();
			// list() gives null when the path can't be read as a folder, and the scan is skipped.
			if (fileList != null) {
				for (int i = 0; i < fileList.length; i++) {
					if (Util.GetFileExtension(fileList[i]).compareToIgnoreCase(
							"jpg") == 0) {
						String strPathname = strThumnailPath1 + "/" + fileList[i];
						Log.v("del", "file:" + strPathname);
						count++;
						SecureDelete_File_Ex(new File(strPathname));
					}
				}
			}
		}
		Log.v("del", "Total thumbnail file = " + count);

		String strInternalRoot = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String strThumnailPath2 = strInternalRoot + "/.thumbnails";
		Log.v("del", "==== " + strThumnailPath2 + "=====");
		if (CSDCard.IsSDFile_Exist_FullPath(strThumnailPath2)) {
			count = 0;
			File f = new File(strThumnailPath2);
			String[] fileList = f.list();
			if (fileList != null) {
				for (int i = 0; i < fileList.length; i++) {
					if (Util.GetFileExtension(fileList[i]).compareToIgnoreCase(
							"jpg") == 0) {
						String strPathname = strThumnailPath2 + "/" + fileList[i];
						Log.v("del", "file:" + strPathname);
						count++;
						SecureDelete_File_Ex(new File(strPathname));
					}
				}
			}
			Log.v("del", "Total thumbnail file = " + count);
		}
		Log.v("del", "==== end of Delete_thumbnail_folder=====");
	}

	public void Delete_Dummy_File() {
		// A plain delete is used: these files held only random data, so they are not overwritten
		// again nor added to delFile_List.
		for (int i = 0; i < DummyFileArray.size(); i++) {
			String strFilename = DummyFileArray.get(i);
			File f = new File(strFilename);
			f.delete();
			Log.v("DEBUG", "Delete dummary file : " + strFilename);
		}
	}

	/**
	 * Generate dummy files to fill up the free space of phone or SD card The file name will be dummyxxxxx.tmp. The file will be filled
	 * with random number
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void Generate_Dummy_Files() {
		// Nothing to fill when no folder was found.
		if (strPathForCalFreeSpace.length() == 0)
			return;

		StatFs statFs = new StatFs(strPathForCalFreeSpace);
		// Before API 18 free bytes are blocks times block size; both are widened to long before
		// multiplying so large volumes don't overflow int.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			lFreeSpace = (long) statFs.getAvailableBlocks()
					* (long) statFs.getBlockSize();
		} else {
			@SuppressWarnings("deprecation")
			// remove compile warning
			long s = statFs.getAvailableBytes();
			lFreeSpace = s;
		}
		if (lFreeSpace == 0)
			return;

		long lRemainder;
		long lFileCnt;
		lRemainder = lFreeSpace % FILESIZE;
		// E.g. 100 MiB free: remainder 4 MiB, so n1MB_Total = 3 + 1 = 4 files, the last one 4 MiB
		// long.
		n1MB_Total = lFreeSpace / FILESIZE + (lRemainder == 0 ? 0 : 1);
		long lcursize;
		lFileCnt = 0;
		String filename = "dummy";
		String pathname;

		lStartTime_CalRemainTime = System.currentTimeMillis();

		do {
			// Only the last file takes the remainder; when free space is an exact multiple every
			// file is FILESIZE.
			if ((lRemainder != 0) && (lFileCnt == (n1MB_Total - 1))) {
				lcursize = lRemainder;
			} else {
				lcursize = FILESIZE;
			}
			pathname = strPathForCalFreeSpace
					+ "/"
					+ filename
					+ String.format("%05d.tmp", lFileCnt);
			// Files are named dummy00000.tmp, dummy00001.tmp and so on; each path is stored before
			// writing, so Delete_Dummy_File also removes a file whose write failed.
			DummyFileArray.add(pathname);
			File fDummy = new File(pathname);
			Gen_DummyFile(fDummy, lcursize);
			lFileCnt++;

		} while (lFileCnt < n1MB_Total);

	}

	/**
	 * Generate dummy file
	 * 
	 * @param f
	 *            dummy file name
	 * @param lFilesize
	 *            file size
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void Gen_DummyFile(File f, long lFilesize) {
		Random rnd = new Random(System.currentTimeMillis());
		final int BLOCKSIZE = 4096;

		byte[] buffer = new byte[BLOCKSIZE];
		// initialize the data buffer
		for (int k = 0; k < BLOCKSIZE; k++) {
			buffer[k] = (byte) rnd.nextInt(256);
		}
		long lWriteSize;
		long lBlockIdx;
		long lTotalByte = 0;
		long lRemainder;
		long lBlockCnt;
		FileOutputStream fOut = null;
		try {
			// One random 4096-byte block is reused for every write; e.g. 10000 bytes needs 3
			// blocks, the last holding 1808 bytes.
			lRemainder = (lFilesize % BLOCKSIZE);
			lBlockCnt = (lFilesize / BLOCKSIZE) + ((lRemainder != 0) ? 1 : 0);
			f.createNewFile();
			fOut = new FileOutputStream(f);
			BufferedOutputStream bos = new BufferedOutputStream(fOut);
			// Output data and show percentage

			for (lBlockIdx = 0; lBlockIdx < lBlockCnt; lBlockIdx++) {
				if ((lBlockIdx == (lBlockCnt - 1)) && (lRemainder != 0)) {
					lWriteSize = lRemainder;
				} else {
					lWriteSize = BLOCKSIZE;
				}
				// Free space is read again before each block because writing shrinks it; the block
				// is cut to what is left and the loop stops at zero, leaving a short file.
				StatFs statFs = new StatFs(strPathForCalFreeSpace);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
					lFreeSpace = (long) statFs.getAvailableBlocks()
							* (long) statFs.getBlockSize();
				} else {
					@SuppressWarnings("deprecation")
					// remove compile warning
					long s = statFs.getAvailableBytes();
					lFreeSpace = s;
				}
				if (lFreeSpace <= lWriteSize)
					lWriteSize = lFreeSpace;

				Log.v("DEBUG", "Free space=" + lFreeSpace
						+ " , write block size=" + lWriteSize);
				if (lFreeSpace == 0)
					break;
				bos.write(buffer, 0, (int) lWriteSize);
				lTotalByte += lWriteSize;

				// lTotalByte counts bytes of this file only, so a step happens at each full 32
				// MiB; e.g. 2 of 4 chunks after 10000 ms give 2 / 2 * 10000 = 10000 ms left. The
				// value -1 selects the percentage view in onProgressUpdate.
				if ((lTotalByte % FILESIZE) == 0) {
					long lCurTime = System.currentTimeMillis();
					long lElapse = lCurTime - lStartTime_CalRemainTime;
					n1MB_Current++;

					long lRemain = n1MB_Total - n1MB_Current;
					double d_remainTime = (double) lRemain / n1MB_Current
							* lElapse;
					strRemain = Get_RemainTime(d_remainTime);
					publishProgress(-1);
				}

			}

			bos.close();
			fOut.close();
			Log.v("DEBUG", "Gen File ->" + f.getAbsolutePath());
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.v("DEBUG", e.getMessage());
				// A full volume shows up as an ENOSPC message, the expected end of filling, so it
				// is only logged; other failures are recorded for the listener.
				int idx = e.getMessage().indexOf("ENOSPC");
				if (idx >= 0) {
					Log.v("DEBUG", "out of spcae exception detected");
				} else {
					errCode = ERR_CODE_GEN_DUMMY_ERROR;
					errMessage = e.getMessage();
				}
			}

		} finally {
			// closes the file also when a write failed, e.g. on a full volume
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException ee) {
					ee.printStackTrace();
				}
			}
		}
	}

	/**
	 * Compute remaining time
	 * 
	 * @param d_time_ms
	 *            remaining time (ms)
	 * @return remaining time formatted as hh:mm:ss
	 */
	public String Get_RemainTime(double d_time_ms) {
		int hh, mm, ss, second;
		// Fractions of a second are dropped; e.g. 3725500 ms gives 3725 s, so 1 h, 2 min, 5 s,
		// shown as 01:02:05.
		second = (int) (d_time_ms / 1000);
		hh = second / 3600;
		mm = (second - hh * 3600) / 60;
		ss = (second - (hh * 3600) - mm * 60);
		return String.format("%02d:%02d:%02d", hh, mm, ss);
	}

	/**
	 * Up one folder
	 * 
	 * @param strPath
	 *            original folder
	 * @return string after moving up one folder
	 */
	public String Up_Folder(String strPath) {
		String strReturnPath = strPath;
		// Cuts at the last slash: /a/b becomes /a, /a becomes the root /, and a path with no slash
		// comes back unchanged.
		int idx = strPath.lastIndexOf("/");

		if (idx != -1) // found a /
		{
			if (idx != 0) // not at root folder
				strReturnPath = strPath.substring(0, idx);
			else
				strReturnPath = strPath.substring(0, 1);
		}
		return strReturnPath;
	}

	/**
	 * Secure delete files in a folder. recursively delete all sub files and folder
	 * 
	 * @param f
	 *            folder to be deleted
	 */
	protected void SecureDelete_Folder(File f) {
		// Depth-first, so a folder's contents are wiped before the folder itself is deleted, as
		// delete succeeds only on an empty folder; an unreadable folder lists as null and is left
		// whole.
		String[] flist = f.list();
		if (flist == null)
			return;

		for (int i = 0; i < flist.length; i++) {
			File temp = new File(f.getAbsolutePath() + "/" + flist[i]);
			if (temp.isDirectory()) {
				SecureDelete_Folder(temp);
			} else {
				SecureDelete_File_Ex(temp);
			}
		}
		if (f.isDirectory()) {
			f.delete();
			Log.v("DEL", "DelFolder->" + f.getAbsolutePath());
		}
	}

	/**
	 * Secure delete file and the thumbnails generated by the system for it
	 * 
	 * @param f
	 *            file to be deleted. It is full path mode. e.g. /storage/emulated/0/test.jpg
	 * @return always 0
	 */
	protected int SecureDelete_File_Ex(File f) {
		// The file itself is wiped first; each of the eight lookups below (image and video,
		// external and internal, micro and mini) yields an empty string when no such thumbnail
		// exists, which skips it.
		SecureDelete_File(f); // delete file

		// delete related thumbnails
		String strThumbPathname = MyImageHelper
				.Get_Thumbnail_Pathname_ext_microkind(context,
						f.getAbsolutePath());
		if (strThumbPathname.length() != 0) {
			File f_thumb = new File(strThumbPathname);
			SecureDelete_File(f_thumb);
			Log.v("DEL", "File:"
					+ Util.GetFilenameFromPathname(f.getAbsolutePath())
					+ " -> thumbnail:" + strThumbPathname);
		}

		strThumbPathname = MyImageHelper.Get_Thumbnail_Pathname_ext_minikind(
				context, f.getAbsolutePath());
		if (strThumbPathname.length() != 0) {
			File f_thumb = new File(strThumbPathname);
			SecureDelete_File(f_thumb);
			Log.v("DEL", "File:"
					+ Util.GetFilenameFromPathname(f.getAbsolutePath())
					+ " -> thumbnail:" + strThumbPathname);
		}

		strThumbPathname = MyImageHelper.Get_Thumbnail_Pathname_int_microkind(
				context, f.getAbsolutePath());
		if (strThumbPathname.length() != 0) {
			File f_thumb = new File(strThumbPathname);
			SecureDelete_File(f_thumb);
			Log.v("DEL", "File:"
					+ Util.GetFilenameFromPathname(f.getAbsolutePath())
					+ " -> thumbnail:" + strThumbPathname);
		}

		strThumbPathname = MyImageHelper.Get_Thumbnail_Pathname_int_minikind(
				context, f.getAbsolutePath());
		if (strThumbPathname.length() != 0) {
			File f_thumb = new File(strThumbPathname);
			SecureDelete_File(f_thumb);
			Log.v("DEL", "File:"
					+ Util.GetFilenameFromPathname(f.getAbsolutePath())
					+ " -> thumbnail:" + strThumbPathname);
		}

		// delete video thumbnails
		strThumbPathname = MyVideoHelper
				.Get_VideoThumbnail_Pathname_ext_minikind(context,
						f.getAbsolutePath());
		if (strThumbPathname.length() != 0) {
			File f_thumb = new File(strThumbPathname);
			SecureDelete_File(f_thumb);
			Log.v("DEL", "File:"
					+ Util.GetFilenameFromPathname(f.getAbsolutePath())
					+ " -> thumbnail:" + strThumbPathname);
		}
		strThumbPathname = MyVideoHelper
				.Get_VideoThumbnail_Pathname_ext_microkind(context,
						f.getAbsolutePath());
		if (strThumbPathname.length() != 0) {
			File f_thumb = new File(strThumbPathname);
			SecureDelete_File(f_thumb);
			Log.v("DEL", "File:"
					+ Util.GetFilenameFromPathname(f.getAbsolutePath())
					+ " -> thumbnail:" + strThumbPathname);
		}

		strThumbPathname = MyVideoHelper.Get_VideoThumbnail_Pathname_int_minikind(
				context, f.getAbsolutePath());
		if (strThumbPathname.length() != 0) {
			File f_thumb = new File(strThumbPathname);
			SecureDelete_File(f_thumb);
			Log.v("DEL", "File:"
					+ Util.GetFilenameFromPathname(f.getAbsolutePath())
					+ " -> thumbnail:" + strThumbPathname);
		}

		strThumbPathname = MyVideoHelper.Get_VideoThumbnail_Pathname_int_microkind(
				context, f.getAbsolutePath());
		if (strThumbPathname.length() != 0) {
			File f_thumb = new File(strThumbPathname);
			SecureDelete_File(f_thumb);
			Log.v("DEL", "File:"
					+ Util.GetFilenameFromPathname(f.getAbsolutePath())
					+ " -> thumbnail:" + strThumbPathname);
		}
		return 0;

	}

	/**
	 * Secure delete file. This file will be overwritten with a fixed byte value in 1 pass, then deleted.
	 * 
	 * @return 0 if success, -1 null file, -2 directory, -3 not readable/writable, -4 write error
	 */
	protected int SecureDelete_File(File f) {
		Random rnd = new Random(System.currentTimeMillis());

		final int BLOCKSIZE = 4096;

		byte[] buffer = new byte[BLOCKSIZE];

		// Each early return comes before the path is added to delFile_List, so files that can't be
		// both read and written are neither listed nor touched.
		if (f == null)
			return -1;
		if (f.isDirectory()) {
			return -2;
		}
		if (f.canRead() == false || f.canWrite() == false)
			return -3;

		delFile_List.add(f.getAbsolutePath());
		RandomAccessFile ff = null;
		try {
			ff = new RandomAccessFile(f.getAbsolutePath(), "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			errCode = ERR_CODE_RANDOM_ACCESS;
			errMessage = e.getMessage();
			return -4;
		}
		// initialize the data buffer

		for (int k = 0; k < BLOCKSIZE; k++) {
			buffer[k] = 77;
		}

		long lSize;
		long lWriteSize;
		long lBlockIdx;

		long lRemainder;
		long lBlockCnt;
		try {
			// E.g. 10000 bytes: 2 full blocks and a last block of 1808, so the length is kept; a
			// 0-byte file gets no writes but is still deleted.
			lSize = ff.length();

			lRemainder = (lSize % BLOCKSIZE);
			lBlockCnt = (lSize / BLOCKSIZE) + ((lRemainder != 0) ? 1 : 0);

			ff.seek(0);
			for (lBlockIdx = 0; lBlockIdx < lBlockCnt; lBlockIdx++) {
				if ((lBlockIdx == (lBlockCnt - 1)) && (lRemainder != 0)) {
					lWriteSize = lRemainder;
				} else {
					lWriteSize = BLOCKSIZE;
				}
				ff.write(buffer, 0, (int) lWriteSize);
			}

			// forced to storage before the delete
			ff.getFD().sync();
			ff.close();
			boolean bDeleted = f.delete();
			Log.v("del", "DelFile->" + f.getAbsolutePath() + ", deleted="
					+ (bDeleted ? "yes" : "no") + "");
			// A failed delete is recorded for the listener, yet the method still returns 0 since
			// the contents were already overwritten.
			if (bDeleted == false) {
				errMessage = "Fail to delete file !";
				errCode = ERR_CODE_DELETE_FILE;
			}

			Log.v("del", "DelFile->" + f.getAbsolutePath());
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.v("del", e.getMessage());
			}
			errCode = ERR_CODE_RANDOM_ACCESS_EXCEPTION;
			errMessage = e.getMessage();
			try {
				ff.close();
			} catch (IOException ee) {
				ee.printStackTrace();
			}
			return -4;
		}
		return 0;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		int pos;
		String s = "";
		pos = values[0];
		// Non-negative values index filenames, -1 selects the dummy-file progress, and other
		// values leave an empty message.
		if (pos >= 0 && pos < filenames.length) {
			s = filenames[pos];
		} else if (pos < 0) {
			// E.g. 1 of 4 chunks gives 25.0 %; the value is capped at 100 for display.
			double d_percent = (double) n1MB_Current / n1MB_Total * 100;
			if (d_percent > 100)
				d_percent = 100;
			s = context.getString(R.string.REMAIN_TIME) + " " + strRemain
					+ "\r\n" + String.format("%.1f %%", d_percent);
		}

		mProgressDialog.setMessage(s);
	}

	@Override
	protected void onPostExecute(Void result) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			Log.v("del", "onPostExecute : progress dialog dismiss");
			mProgressDialog.dismiss();
		}
		// errCode and errMessage hold whatever the last failing step set, or 0 and an empty
		// string.
		onTaskComplete.setMyTaskComplete(errMessage, errCode);
	}
}
