/*
 * Maps a video file path to the file path of its mini or micro thumbnail, on the external or
 * internal volume, through the MediaStore. Each method finds the video row by exact DATA match and
 * reads the id from column 0. It then queries that volume's thumbnail table for the id and kind
 * and returns the first row's DATA path. An empty string comes back if either cursor is null or
 * empty.
 */
package com.norritec.misc;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

public class MyVideoHelper 
{
    public static String Get_VideoThumbnail_Pathname_ext_minikind(Context context, String strMediaPathname) 
    {
		String strThumbPathname = "";
		ContentResolver cr = context.getContentResolver();
		String [] proj = null;
		// A null projection returns every column, and the id is then read positionally from column
		// 0 rather than by name.
		Cursor c1 = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
											proj,   // Which columns to return
											MediaStore.Video.Media.DATA+"=?",
											new String[] {strMediaPathname},
											null);
		if (c1!=null){
			// Only the first matching row is used. The id it supplies is concatenated into the
			// thumbnail selection as a number, e.g. an id of 42 yields a clause comparing VIDEO_ID
			// to 42 and KIND to the MINI_KIND value.
			if (c1.moveToFirst()) {
				//get the video id
				int imageid  = c1.getInt(0);
					
				//look up the MINI_KIND thumbnail of this video
				String strWhere = 
					MediaStore.Video.Thumbnails.VIDEO_ID + " = " + imageid + " AND " + 
					MediaStore.Video.Thumbnails.KIND + " = " + MediaStore.Video.Thumbnails.MINI_KIND ;
					
						
				// No selection arguments are passed because the id and kind are already written
				// into strWhere.
				Cursor c2 = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
											null, strWhere, 
											null, null);
				if ( c2 != null){
					if (c2.moveToFirst()) {
						strThumbPathname = c2.getString(c2.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
					}
						
					// The thumbnail cursor is closed before the video cursor on both the hit and
					// miss paths.
					c2.close();
				}
			}
			c1.close();
				
		}
		return strThumbPathname;
	}
		
    /**
     * Identical to the external mini lookup except that the clause compares KIND to MICRO_KIND.
     */
    public static String Get_VideoThumbnail_Pathname_ext_microkind(Context context, String strMediaPathname) 
    {
    	String strThumbPathname = "";
    	ContentResolver cr = context.getContentResolver();
    	String [] proj = null;
		Cursor c1 = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
	    		  proj,   // Which columns to return
	    		  MediaStore.Video.Media.DATA+"=?",
	    		  new String[] {strMediaPathname},
	    		  null);
		if (c1!=null){
			if (c1.moveToFirst()) {
				//get the video id
				int imageid  = c1.getInt(0);
    			
				//look up the MICRO_KIND thumbnail of this video
				String strWhere = 
					MediaStore.Video.Thumbnails.VIDEO_ID + " = " + imageid + " AND " + 
					MediaStore.Video.Thumbnails.KIND + " = " + MediaStore.Video.Thumbnails.MICRO_KIND ;
    				
						
				Cursor c2 = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
											null, strWhere, 
											null, null);
				if ( c2 != null){
					if (c2.moveToFirst()) {
						strThumbPathname = c2.getString(c2.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
					}
					c2.close();
				}
			}
			c1.close();
		}
		return strThumbPathname;
	}
    
    /**
     * Uses internal URIs for both queries, so the id found here is looked up in the internal
     * thumbnail table it belongs to.
     */
    public static String Get_VideoThumbnail_Pathname_int_minikind(Context context, String strMediaPathname) 
    {
		String strThumbPathname = "";
		ContentResolver cr = context.getContentResolver();
		String [] proj = null;
		Cursor c1 = cr.query(MediaStore.Video.Media.INTERNAL_CONTENT_URI,
				  proj,   // Which columns to return
				  MediaStore.Video.Media.DATA+"=?",
				  new String[] {strMediaPathname},
				  null);
		if (c1!=null){
			if (c1.moveToFirst()) {
				//get the video id
				int imageid  = c1.getInt(0);
				
				//look up the MINI_KIND thumbnail of this video
				String strWhere = 
					MediaStore.Video.Thumbnails.VIDEO_ID + " = " + imageid + " AND " + 
					MediaStore.Video.Thumbnails.KIND + " = " + MediaStore.Video.Thumbnails.MINI_KIND ;
				
					
				// Same volume as the video query above; mixing volumes would match ids from
				// unrelated tables.
				Cursor c2 = cr.query(MediaStore.Video.Thumbnails.INTERNAL_CONTENT_URI,
									null, strWhere, 
									null, null);
				if ( c2 != null){
					if (c2.moveToFirst()) {
						strThumbPathname = c2.getString(c2.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
					}
					
					c2.close();
				}
			}
			c1.close();
		}	
		return strThumbPathname;
	}

	/**
	 * Internal-volume micro lookup; it returns an empty string if the video or its micro thumbnail
	 * is absent.
	 */
	public static String Get_VideoThumbnail_Pathname_int_microkind(Context context, String strMediaPathname) 
	{
		String strThumbPathname = "";
		ContentResolver cr = context.getContentResolver();
		String [] proj = null;
		Cursor c1 = cr.query(MediaStore.Video.Media.INTERNAL_CONTENT_URI,
				  proj,   // Which columns to return
				  MediaStore.Video.Media.DATA+"=?",
				  new String[] {strMediaPathname},
				  null);
		if (c1!=null){
			if (c1.moveToFirst()) {
				//get the video id
				int imageid  = c1.getInt(0);
			
				//look up the MICRO_KIND thumbnail of this video
				String strWhere = 
					MediaStore.Video.Thumbnails.VIDEO_ID + " = " + imageid + " AND " + 
					MediaStore.Video.Thumbnails.KIND + " = " + MediaStore.Video.Thumbnails.MICRO_KIND ;
			
					
				Cursor c2 = cr.query(MediaStore.Video.Thumbnails.INTERNAL_CONTENT_URI,
									null, strWhere, 
									null, null);
				if ( c2 != null){
					if (c2.moveToFirst()) {
						strThumbPathname = c2.getString(c2.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
					}
					c2.close();
				}
			}
			c1.close();
		}		
	return strThumbPathname;
	}

}
