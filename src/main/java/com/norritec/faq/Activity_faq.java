/*
 * Shows a portrait list of FAQ question strings. A tap opens Activity_faq_detail with the tapped
 * position in the extra FAQ_QN. The detail screen maps that position to an answer page, so the two
 * lists must stay in step.
 */
package com.norritec.faq;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norritec.securedeletepro.R;

import java.util.ArrayList;

public class Activity_faq extends AppCompatActivity {
    Context context = this;
    ListView listView1;
    Listadapter_faq adapter;
    ArrayList<String> faqList = new ArrayList<String>();
    public static final int FAQ_WIPE_FREE_SPACE=4;

    public void GetViews()
    {
        listView1 = (ListView) findViewById(R.id.listView1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GetViews();

        // Order matters, because position i here selects htmlFiles[i] in Activity_faq_detail. Q4
        // and Q5 are left out, so position 3 is Q6 and opens ans6.
        faqList.add(getString(R.string.Q1_FAQ));
        faqList.add(getString(R.string.Q2_FAQ));
        faqList.add(getString(R.string.Q3_FAQ));
        faqList.add(getString(R.string.Q6_FAQ));
        faqList.add(getString(R.string.Q7_FAQ));
        faqList.add(getString(R.string.Q8_FAQ));
        faqList.add(getString(R.string.Q9_FAQ));

        adapter = new Listadapter_faq(context, faqList);
        listView1.setAdapter(adapter);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                // The position is sent as is; the detail screen returns early on values outside
                // its answer table.
                b.putInt("FAQ_QN", position);

                Intent intent = new Intent(context, Activity_faq_detail.class);
                intent.putExtras(b);
                startActivity(intent);
            }
        });


    }
}
