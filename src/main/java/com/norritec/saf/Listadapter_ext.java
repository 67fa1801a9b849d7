/*
 * Feeds a list of FileEntry rows to a ListView, drawing each row as a name, a line with size or
 * item count plus the modification time, a selection checkbox, and an icon chosen from the folder
 * flag and file extension. The adapter holds the caller's ArrayList by reference, so it shows
 * entries exactly as built. Checkbox taps write straight into each entry's bSelected flag and then
 * ask the view to redraw. When bPreview is set, jpg and png rows pass their URI to
 * UniversalImageLoader instead of showing a fixed icon.
 */
package com.norritec.saf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.imageLoader.ImageLoader;
import com.norritec.misc.UniversalImageLoader;
import com.norritec.securedeletepro.R;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/*
 This file is used  to display file entry list in ListView.
 */

public class Listadapter_ext  extends BaseAdapter {
    private LayoutInflater mInflater;
	Context context;
    /**
     * The same list object the caller passed in; the positions used in getView and checkboxclick
     * index into it.
     */
    ArrayList<FileEntry> array;
    public ImageLoader imageLoader;
    public boolean bPreview=false;      // set to true for .jpg & .png display as preview

	public Listadapter_ext(Context context, ArrayList<FileEntry> array, boolean bPreview) {
		this.mInflater = LayoutInflater.from(context);
        this.context=context;
        this.array=array;
        imageLoader = new ImageLoader(context, true);
        this.bPreview = bPreview;
	}

    /**
     * Replaces only the list reference; this method does not trigger a redraw itself.
     */
    public void SetArray(ArrayList<FileEntry> array){
        this.array=array;
    }

	public int getCount() {
		return array.size();
	}

	public Object getItem(int position) {
		return array.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is re-sorted or
		// refilled.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Rows are inflated once and their child views cached in a ViewHolder tag; recycled rows
		// reuse that holder, so every field below must be reset for the new position.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.listadapter_ext, null);

			holder = new ViewHolder();
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);

            holder.tv_filename2 = (TextView) convertView.findViewById(R.id.tv_filename2);
            holder.tv_filedate = (TextView) convertView.findViewById(R.id.tv_filedate);
            holder.cb_selected = (CheckBox) convertView.findViewById(R.id.cb_selected);
            convertView.setTag(holder);
        }
		else {
            holder = (ViewHolder) convertView.getTag();
        }
		FileEntry r = array.get(position);

        holder.tv_filename2.setText(r.name);
        // Recycled checkboxes move between rows, so the position tag is refreshed on every bind;
        // checkboxclick reads it back to find the entry.
        holder.cb_selected.setTag(position);           // keep track of row id
        holder.cb_selected.setChecked(r.IsSelected());
        holder.cb_selected.setOnClickListener(checkboxClickHandler);
        if (r.bFolder == true){
            holder.tv_filename2.setText(r.name);
            holder.tv_filedate.setText(r.lItemsCount + " items , " + r.GetDateTime_String());
            holder.imageView1.setImageResource(R.drawable.fm_folder);
        }
        else {
            holder.tv_filename2.setText(r.name);
            holder.tv_filedate.setText(r.GetFileSize() + " , " + r.GetDateTime_String());
            // Takes the text after the last dot, or the whole name when there is no dot; matching
            // ignores case, so "IMG.JPG" gets the picture branch.
            String ext = r.name.substring(r.name.lastIndexOf(".") +1);
            // Only these two extensions can show a preview; each other branch sets a fixed
            // drawable, which also replaces any image left over from a recycled row.
            if ((ext.compareToIgnoreCase("jpg") == 0)||(ext.compareToIgnoreCase("png")==0)){
                if (bPreview==true) {
                    UniversalImageLoader.setImage(r.uri.toString(), holder.imageView1, null);
                } else {
                    holder.imageView1.setImageResource(R.drawable.pic48);
                }
            }else if (ext.compareToIgnoreCase("CSV")==0){
                holder.imageView1.setImageResource(R.drawable.fm_csv);
            }else if (ext.compareToIgnoreCase("gpx")==0){
                holder.imageView1.setImageResource(R.drawable.fm_gpx);
            }else if (ext.compareToIgnoreCase("kml")==0){
                holder.imageView1.setImageResource(R.drawable.fm_kml);
            }else if (ext.compareToIgnoreCase("nmea")==0){
                holder.imageView1.setImageResource(R.drawable.fm_nmea);
            }else if (ext.compareToIgnoreCase("mp3")==0){
                holder.imageView1.setImageResource(R.drawable.fm_music);
            }else if (ext.compareToIgnoreCase("mp4")==0){
                holder.imageView1.setImageResource(R.drawable.fm_movie);
            }else if (ext.compareToIgnoreCase("pdf")==0){
                holder.imageView1.setImageResource(R.drawable.fm_pdf);
            }else if (ext.compareToIgnoreCase("txt")==0){
                holder.imageView1.setImageResource(R.drawable.fm_txt);
            }else{
                holder.imageView1.setImageResource(R.drawable.fm_file_unknown);
            }
        }

		return convertView;
	}

    public void checkboxclick(View v){
        CheckBox c = (CheckBox) v;
        // v must be a checkbox bound by getView, since both casts rely on the position tag set
        // there.
        int row_id = (Integer) v.getTag();     // get the row position
        FileEntry rSel = array.get(row_id);
        rSel.SetSelect(c.isChecked());
        array.set(row_id,rSel);
        // Redraws the rows so that the list shows the entry's new selection state.
        notifyDataSetChanged();
    }

    View.OnClickListener checkboxClickHandler = new View.OnClickListener() {
        public void onClick(View v) {
            checkboxclick(v);
        }
    };

    static class ViewHolder {
        ImageView imageView1;
        TextView tv_filename2;
        TextView tv_filedate;
        CheckBox cb_selected;
    }

    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                context.getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image=null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This first pass reads only the image's width and height into o, without allocating
            // pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor,null,o);
            //The new size we want to scale to
            final int REQUIRED_SIZE=70;
            //Find the correct scale value. It should be the power of 2.
            int scale=1;
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            // Halves until a further halving would drop either side below 70: 1000x800 goes to
            // 500x400, 250x200 and 125x100, then stops because 62 is below 70, giving scale 8.
            while((width_tmp/2>=REQUIRED_SIZE)&&(height_tmp/2>=REQUIRED_SIZE)) {
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // With a sample size of 8, every eighth pixel is kept in each direction, so a 1000x800
            // image decodes to about 125x100.
            o2.inSampleSize=scale;

            image= BitmapFactory.decodeFileDescriptor(fileDescriptor,null,o2);
            parcelFileDescriptor.close();
        } catch (FileNotFoundException e) {
            // return null on failure
        }

        return image;
    }

    /**
     * Changes which branch getView takes for jpg and png rows on their next bind; rows already on
     * screen keep their icons until they are redrawn.
     */
    public void Set_PreviewFlag(boolean bPreview){
        this.bPreview=bPreview;
    }


}
