/*
 * Feeds a ListView with the FAQ question strings in array, one row per entry. getView inflates the
 * row layout only when the list offers no recycled view, then always writes the question text, so
 * a reused row shows the text of its new position.
 */
package com.norritec.faq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.securedeletepro.R;

import java.util.ArrayList;

/*
 Shows the FAQ questions, one question per row.
 */
public class Listadapter_faq extends BaseAdapter {
    private LayoutInflater mInflater;
    Context context;
    ArrayList<String> array;

    public Listadapter_faq(Context context, ArrayList<String> array) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.array = array;
    }

    public int getCount() {
        return array.size();
    }

    public Object getItem(int position) {
        return array.get(position);
    }

    /**
     * Ids are just positions; nothing else identifies a question.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with false takes the ListView's layout params without attaching the
            // row, since the ListView attaches it itself.
            convertView = mInflater.inflate(R.layout.listadapter_faq, parent, false);
        }
        TextView tv_question = (TextView) convertView.findViewById(R.id.tv_question);
        tv_question.setText(array.get(position));
        return convertView;
    }
}
