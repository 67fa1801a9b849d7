/*
 * Maps an image file path to the file path of one of its thumbnails through the MediaStore. Each
 * method first finds the image row whose DATA column equals the given path and takes its _ID. It
 * then looks up the thumbnail of the requested kind, mini or micro, and returns that thumbnail's
 * DATA path. The external-volume methods use queryMiniThumbnail, while the internal ones query the
 * internal thumbnail table directly by image id and kind. Every method returns an empty string
 * when a cursor is null or no row matches.
 */
package com.norritec.misc;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

public class MyImageHelper 
{
	public static String Get_Thumbnail_Pathname_ext_minikind(Context context, String strMediaPathname) 
    {
		String strThumbPathname = "";
    	// A null projection returns all columns, so _ID can be read by name below.
    	String [] proj = null;
		// Exact match on the stored path, passed as a selection argument rather than pasted into
		// the SQL.
		Cursor c1 = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	    		  proj,   // Which columns to return
	    		  MediaStore.Images.Media.DATA+"=?",
	    		  new String[] {strMediaPathname},
	    		  null);
		if (c1!=null){
			// If several rows share the path, only the first one is used.
			if (c1.moveToFirst()) {
				long imageId = c1.getLong(c1.getColumnIndex(MediaStore.Images.Media._ID));
				// The thumbnail kind is a parameter of queryMiniThumbnail, so the micro version
				// differs only in this argument.
				Cursor c2 = MediaStore.Images.Thumbnails.queryMiniThumbnail(context.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);				    
				if (c2 != null) {
					if (c2.moveToFirst()) {
						long lId = c2.getLong(c2.getColumnIndex(MediaStore.Images.Thumbnails._ID));
						strThumbPathname = c2.getString(c2.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
						long lImageId = c2.getLong(c2.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
						long lWidth = c2.getLong(c2.getColumnIndex(MediaStore.Images.Thumbnails.WIDTH));
						long lHeight = c2.getLong(c2.getColumnIndex(MediaStore.Images.Thumbnails.HEIGHT));
					}
					// The inner cursor is closed whether or not it had a row, and before the outer
					// one is closed.
					c2.close();
				}							
			}
			c1.close();
		}    				
		return strThumbPathname;
	}
	
    /**
     * Same two-step lookup as the mini version but asks for MICRO_KIND; an empty string means the
     * image or its micro thumbnail was not found.
     */
    public static String Get_Thumbnail_Pathname_ext_microkind(Context context, String strMediaPathname) 
    {
		String strThumbPathname = "";
    	String [] proj = null;
		Cursor c1 = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	    		  proj,   // Which columns to return
	    		  MediaStore.Images.Media.DATA+"=?",
	    		  new String[] {strMediaPathname},
	    		  null);
		if (c1!=null){
			if (c1.moveToFirst()) {
				long imageId = c1.getLong(c1.getColumnIndex(MediaStore.Images.Media._ID));
				Cursor c2 = MediaStore.Images.Thumbnails.queryMiniThumbnail(context.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);				    
				if (c2 != null) {
					if (c2.moveToFirst()) {
						strThumbPathname = c2.getString(c2.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
					}
					c2.close();
				}							
			}
			c1.close();
		}    				
		return strThumbPathname;
	}
    
    /**
     * Searches the internal volume. Both steps must use internal URIs, because an image id is only
     * meaningful within its own volume's tables.
     */
    public static String Get_Thumbnail_Pathname_int_minikind(Context context, String strMediaPathname) 
    {
		String strThumbPathname = "";
    	String [] proj = null;
		Cursor c1 = context.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
	    		  proj,   // Which columns to return
	    		  MediaStore.Images.Media.DATA+"=?",
	    		  new String[] {strMediaPathname},
	    		  null);
		if (c1!=null){
			if (c1.moveToFirst()) {
				long imageId = c1.getLong(c1.getColumnIndex(MediaStore.Images.Media._ID));
				// the internal thumbnail table, matching the internal image query above
				Cursor c2 = context.getContentResolver().query(MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI, null,
						MediaStore.Images.Thumbnails.IMAGE_ID + "=? AND " + MediaStore.Images.Thumbnails.KIND + "=?",
						new String[] {String.valueOf(imageId), String.valueOf(MediaStore.Images.Thumbnails.MINI_KIND)}, null);
				// The query filters on both image id and kind, so at most the first matching
				// thumbnail row's path is returned.
				if (c2 != null) {
					if (c2.moveToFirst()) {
						long lId = c2.getLong(c2.getColumnIndex(MediaStore.Images.Thumbnails._ID));
						strThumbPathname = c2.getString(c2.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
						long lImageId = c2.getLong(c2.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
						long lWidth = c2.getLong(c2.getColumnIndex(MediaStore.Images.Thumbnails.WIDTH));
						long lHeight = c2.getLong(c2.getColumnIndex(MediaStore.Images.Thumbnails.HEIGHT));
					}
					c2.close();
				}							
			}
			c1.close();
		}    				
		return strThumbPathname;
	}
    
    /**
     * Internal-volume micro lookup: like the internal mini lookup except for the kind, with an
     * empty string on any miss.
     */
    public static String Get_Thumbnail_Pathname_int_microkind(Context context, String strMediaPathname) 
    {
		String strThumbPathname = "";
    	String [] proj = null;
		Cursor c1 = context.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
	    		  proj,   // Which columns to return
	    		  MediaStore.Images.Media.DATA+"=?",
	    		  new String[] {strMediaPathname},
	    		  null);
		if (c1!=null){
			if (c1.moveToFirst()) {
				long imageId = c1.getLong(c1.getColumnIndex(MediaStore.Images.Media._ID));
				// the internal thumbnail table, matching the internal image query above
				Cursor c2 = context.getContentResolver().query(MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI, null,
						MediaStore.Images.Thumbnails.IMAGE_ID + "=? AND " + MediaStore.Images.Thumbnails.KIND + "=?",
						new String[] {String.valueOf(imageId), String.valueOf(MediaStore.Images.Thumbnails.MICRO_KIND)}, null);
				if (c2 != null) {
					if (c2.moveToFirst()) {
						strThumbPathname = c2.getString(c2.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
					}
					c2.close();
				}							
			}
			c1.close();
		}    				
		return strThumbPathname;
	}
}
