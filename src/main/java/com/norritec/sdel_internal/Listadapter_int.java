/*
 * Binds a list of file entries to rows that show an icon, the name, a detail line and a checkbox.
 * Rows are recycled through a tag-held ViewHolder, and the icon is chosen from the folder flag and
 * the file extension. When preview is on, jpg and png files get a thumbnail loaded from their
 * path. Ticking a checkbox writes the selection straight into the shared entry, so a later reader
 * of the same list sees it.
 */
package com.norritec.sdel_internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.imageLoader.ImageLoader;
import com.norritec.misc.UniversalImageLoader;
import com.norritec.misc.Util;
import com.norritec.securedeletepro.R;

import java.util.ArrayList;

public class Listadapter_int extends BaseAdapter
{
    private LayoutInflater mInflater;
    /**
     * Keeps the caller's list object itself, so changes made here or by the caller are visible to
     * both sides.
     */
    ArrayList<FiledataEx> FileListArray;
    Context  context;
    public ImageLoader imageLoader;
    public boolean bPreview;
    final String TAG = "adapter";

    public Listadapter_int(Context apkContext, ArrayList<FiledataEx> results, boolean b)
    {
        mInflater=LayoutInflater.from(apkContext);
        context = apkContext;
        FileListArray = results;
        imageLoader = new ImageLoader(context);
        bPreview=b;
    }

    @Override
    public int getCount()
    {
        return FileListArray.size();
    }

    @Override
    public Object getItem(int i) {
        return  FileListArray.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the row position as its id, so ids change whenever the list is re-sorted.
        return i;
    }

    /**
     * Caches the row's child views in the view tag, so a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder
    {
        ImageView iv_fileicon;
        TextView tv_filename,tv_filedate;
        CheckBox cb_selected;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        final FiledataEx r;
        final String ext;

        // A null view means there is no recycled row, so a new row is inflated and its holder is
        // attached through setTag. Otherwise the holder stored earlier is reused.
        if (view == null)
        {
            view = mInflater.inflate(R.layout.listadapter_int,null);
            holder = new ViewHolder();

            holder.tv_filename = (TextView) view.findViewById(R.id.tv_filename2);
            holder.tv_filedate = (TextView) view.findViewById(R.id.tv_filedate);
            holder.iv_fileicon = (ImageView) view.findViewById(R.id.imageView1);
            holder.cb_selected = (CheckBox) view.findViewById(R.id.cb_selected);

            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        r = FileListArray.get(i);

        //Determine the file extension first
        ext = ((r==null) || (r.strFilename==null) ) ? "" : Util.GetFileExtension( r.strFilename );

        // Folders show their child count and date. Files show the preformatted kB text and date.
        if ( r.bFolder )    //folder
        {
            holder.tv_filename.setText( r.strFilename );
            holder.tv_filedate.setText( r.lItemsCount + " " + context.getString(R.string.ITEMS) + " , " + r.strFileDate);
            holder.iv_fileicon.setImageResource(R.drawable.fm_folder);
        }
        else //file
        {
            holder.tv_filename.setText(r.strFilename);
            holder.tv_filedate.setText( r.strFilesize_kB + " , " + r.strFileDate );
            // The extension match ignores case, so "JPG" also counts. With preview off the row
            // shows a generic picture icon and no file is read.
            if (ext.compareToIgnoreCase("jpg") ==0 || ext.compareToIgnoreCase("png") == 0) {
                if (bPreview) {
                    String strFullPath = r.strPathname;
                    String fileUri = "file://" + strFullPath;
                    UniversalImageLoader.setImage(fileUri, holder.iv_fileicon, null);   //use universal image loader
                } else
                    holder.iv_fileicon.setImageResource(R.drawable.pic48);
            }
            else
            {
                if (ext.compareToIgnoreCase("CSV") == 0) {
                    holder.iv_fileicon.setImageResource(R.drawable.fm_csv);
                } else if (ext.compareToIgnoreCase("gpx") == 0) {
                    holder.iv_fileicon.setImageResource(R.drawable.fm_gpx);
                } else if (ext.compareToIgnoreCase("kml") == 0) {
                    holder.iv_fileicon.setImageResource(R.drawable.fm_kml);
                } else if (ext.compareToIgnoreCase("nmea") == 0) {
                    holder.iv_fileicon.setImageResource(R.drawable.fm_nmea);
                } else if (ext.compareToIgnoreCase("mp3") == 0) {
                    holder.iv_fileicon.setImageResource(R.drawable.fm_music);
                } else if (ext.compareToIgnoreCase("mp4") == 0) {
                    holder.iv_fileicon.setImageResource(R.drawable.fm_movie);
                } else if (ext.compareToIgnoreCase("pdf") == 0) {
                    holder.iv_fileicon.setImageResource(R.drawable.fm_pdf);
                } else if (ext.compareToIgnoreCase("txt") == 0) {
                    holder.iv_fileicon.setImageResource(R.drawable.fm_txt);
                } else
                    holder.iv_fileicon.setImageResource(R.drawable.fm_file_unknown);
            }
        }
        // A recycled row still holds the old row's state, so the checkbox value, position tag and
        // listener are all reset for this row. setChecked does not fire the click listener.
        holder.cb_selected.setChecked(r.IsChecked());
        holder.cb_selected.setTag(i);
        holder.cb_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FiledataEx r;
                CheckBox c = (CheckBox)v;
                // Reads the row from the tag rather than capturing i, so the tag set during the
                // latest bind decides which entry is updated.
                int row_id = (Integer) v.getTag();
                r = FileListArray.get( row_id );
                r.setSelected( c.isChecked() );
                FileListArray.set(row_id, r);
            }
        });

        return view;
    } //end getView

    /**
     * Changes only the flag. Rows already on screen keep their icons until they are bound again.
     */
    public void Set_PreviewFlag (boolean b)
    {
        bPreview = b;
    }
}    //end adapter class
