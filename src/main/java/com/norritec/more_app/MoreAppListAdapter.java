/*
 * Lays out a list of sections as flat positions: each section takes one header position and then
 * one per app. GetIndexPath turns a flat position back into section and row, so every getItem,
 * getItemViewType and getView call scans the sections from the start. Two view types keep header
 * rows and app rows from being recycled into each other.
 */
package com.norritec.more_app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each section as a header row followed by its apps (icon, name, description). Headers are
 * not enabled, so tapping one gives no item click.
 */
public class MoreAppListAdapter extends BaseAdapter {
    static final int TYPE_HEADER = 0;
    static final int TYPE_APP = 1;

    private LayoutInflater mInflater;
    ArrayList<MoreAppSection> sectionList;

    public MoreAppListAdapter(Context context, ArrayList<MoreAppSection> sectionList) {
        this.mInflater = LayoutInflater.from(context);
        this.sectionList = sectionList;
    }

    public int getCount() {
        int count = 0;
        for (MoreAppSection section : sectionList) {
            // Each section adds its header plus its apps; with sections of 2 and 3 apps the list
            // has (1+2)+(1+3) = 7 positions.
            count += 1 + section.Get_MoreAppArray().size();
        }
        return count;
    }

    public Object getItem(int position) {
        // Expects a position below getCount; past the end GetIndexPath returns null.
        IndexPath indexpath = MoreAppSection.GetIndexPath(sectionList, position);
        MoreAppSection section = sectionList.get(indexpath.section);
        // A row below 0 is the header, for which the section object itself is the item.
        if (indexpath.row < 0) return section;
        return section.Get_MoreAppArray().get(indexpath.row);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two TYPE_ constants; the ListView only passes getView a recycled view of the
        // same type, so a header layout never reaches the app branch, whose findViewById calls
        // need the app row's views.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return MoreAppSection.GetIndexPath(sectionList, position).row < 0 ? TYPE_HEADER : TYPE_APP;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only app rows are enabled, so headers give no item clicks.
        return getItemViewType(position) == TYPE_APP;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // With sections of 2 and 3 apps, position 3 falls in section 1 (start 3) as row 3-3-1 =
        // -1, its header; position 4 is row 0, its first app.
        IndexPath indexpath = MoreAppSection.GetIndexPath(sectionList, position);
        MoreAppSection section = sectionList.get(indexpath.section);

        if (indexpath.row < 0) {
            if (convertView == null)
                convertView = mInflater.inflate(R.layout.moreapp_row_section, parent, false);
            ((TextView) convertView.findViewById(R.id.moreapp_tv_section)).setText(section.strSectionName);
            return convertView;
        }

        MoreAppData r = section.Get_MoreAppArray().get(indexpath.row);
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.moreapp_row_app, parent, false);
        ((ImageView) convertView.findViewById(R.id.moreapp_iv_icon)).setImageResource(r.icon_id);
        ((TextView) convertView.findViewById(R.id.moreapp_tv_name)).setText(r.strName);
        ((TextView) convertView.findViewById(R.id.moreapp_tv_desc)).setText(r.strDesc);
        return convertView;
    }
}
