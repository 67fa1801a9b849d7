package com.norritec.securedeletepro;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Overwrites the document behind a content Uri with a fixed byte pattern up to filesize, then
 * deletes it through DocumentsContract. The result goes to OnTaskComplete as a message plus
 * error_code.
 */
public class AsyncTask_SAF_sdel extends AsyncTask<String, Integer, Void> 
{
	Context context;
	Uri uri;
	int size = 0;
	long filesize;
	int error_code;		//0-> no error 	1->filenotfound	2->IOException	3->file not deleted	
	String str_ErrorMsg;
	ProgressDialog mProgressDialog;
	long lStart;	//start time in ms
	int idx=0;
	boolean bDeleted;
	
	long lElapse;	//elapse time (ms) after finished.


	public AsyncTask_SAF_sdel(Context context, Uri uri, long filesize) 
	{
		this.context = context;
		this.uri = uri;
		this.filesize = filesize;
		error_code=0;
		str_ErrorMsg="";

		mProgressDialog = new ProgressDialog(context);
	}

	//callback invoked when the task completes.
	private OnTaskComplete onTaskComplete;
	public interface OnTaskComplete {
		void setMyTaskComplete(String message, int error_code);
	}
	public void setMyTaskCompleteListener(OnTaskComplete onTaskComplete)
	{
		this.onTaskComplete=onTaskComplete;
	}

	@Override
	protected void onPreExecute() 
	{
		mProgressDialog.setTitle(context.getString(R.string.DELETING) + "...");
		mProgressDialog.setMessage("");
		// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		lStart = System.currentTimeMillis();
	}

	@Override
	protected Void doInBackground(String... params) 
	{
		String strParam = params[0]; // dummy
		SDel();
		return null;
	}

	public void SDel()
	{
		int nBlockSize = 1024 * 4;
		Random r = new Random(System.currentTimeMillis());
		byte[] buffer = new byte[nBlockSize];
		for (int i = 0; i < buffer.length; i++) 
		{
			buffer[i] = 0x4d;
		}

		// The file is split into 4 KiB blocks. For example, filesize 10000 gives 2 full blocks and
		// a remainder of 1808, so 3 writes total exactly 10000 bytes.
		long lRemainder = filesize % nBlockSize;
		long lFullBlocks = filesize / nBlockSize;

		FileOutputStream fileOutputStream;
		BufferedOutputStream bos = null;
		ParcelFileDescriptor pfd = null;
		long lWriteSize;
		try
		{
			long lBlockCnt = lFullBlocks + (lRemainder != 0 ? 1 : 0);

			// Byte counts come from the filesize passed in by the caller, not from this
			// descriptor. "rw" does not truncate, so the old content is overwritten.
			pfd = this.context.getContentResolver().openFileDescriptor(uri, "rw");
			fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
			bos = new BufferedOutputStream(fileOutputStream);
			for (long lBlockIdx = 0; lBlockIdx < lBlockCnt; lBlockIdx++) 
			{
				if (lBlockIdx == lBlockCnt - 1) 
				{
					if (lRemainder != 0)// last block and it is not a full
										// block.
					{
						lWriteSize=  lRemainder;
					} 
					else 
					{
						lWriteSize = nBlockSize;
					}
				} 
				else 
				{
					lWriteSize=nBlockSize;
				}
				
				bos.write(buffer, 0, (int) lWriteSize);
			}
			// The pending bytes are flushed and forced to storage before the descriptor is closed.
			bos.flush();
			fileOutputStream.getFD().sync();
			bos.close();
			fileOutputStream.close();
			pfd.close();
		}			
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			if ( e.getMessage() != null)
			{
				str_ErrorMsg = e.getMessage();
			}
			error_code = 1;
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			if ( e.getMessage() != null)
			{
				str_ErrorMsg = e.getMessage();
			}
			error_code = 2;
		}
		finally
		{
			// closed also when a write failed
			try {
				if (bos != null) bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (pfd != null) pfd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			// If overwrite OK, then delete file.
			if (error_code == 0) 
			{
				try {
					bDeleted = DocumentsContract.deleteDocument(this.context.getContentResolver(),uri);
				} catch (FileNotFoundException e) {
					bDeleted = false;
				}
				if (!bDeleted) 
				{
					error_code = 3;
					str_ErrorMsg = "Fail to delete file";
				}
			}

	}

	
	//publish progress to the progress dialog
	protected void onProgressUpdate(Integer... values) 
	{
		mProgressDialog.setMessage(values[0] + " / " + size);
	}
	
	protected void onPostExecute(Void result) 
	{
		long lNow = System.currentTimeMillis();
		lElapse = lNow-lStart;

		if ((mProgressDialog != null) && mProgressDialog.isShowing()) 
		{
			mProgressDialog.dismiss();
		}
		// Requires setMyTaskCompleteListener to have been called first; with no listener this call
		// throws.
		onTaskComplete.setMyTaskComplete(str_ErrorMsg, error_code);
	}
}
