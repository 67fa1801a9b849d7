/*
 * Lists a fixed number of preference rows, PreferenceData.ITEM_MAX. For each row it asks prefData
 * for the title and the current value text by position every time the row is drawn, so a changed
 * value shows once the list redraws.
 */
package com.norritec.preference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.securedeletepro.R;

/*
 Shows one row per preference item: its title and its current value, both taken from PreferenceData.
 */
public class Listadapter_pref extends BaseAdapter {
    private LayoutInflater mInflater;
    Context context;
    PreferenceData prefData;

    public Listadapter_pref(Context context, PreferenceData prefData) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.prefData = prefData;
    }

    public int getCount() {
        // The count does not depend on prefData's content; get_item_title and get_item_data must
        // answer every position from 0 to ITEM_MAX - 1.
        return PreferenceData.ITEM_MAX;
    }

    public Object getItem(int position) {
        // The item is the title text, not the value.
        return prefData.get_item_title(context, position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listadapter_pref, parent, false);
        }
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_data = (TextView) convertView.findViewById(R.id.tv_data);
        tv_title.setText(prefData.get_item_title(context, position));
        tv_data.setText(prefData.get_item_data(context, position));
        return convertView;
    }
}
