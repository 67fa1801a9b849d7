/*
 * Builds a modal language picker made of a radio group inside an AlertDialog. Init must run before
 * Show, because Show uses the builder, the radio group and the context that Init sets. Show checks
 * the radio button for lang_idx and displays the dialog. It then replaces the button handlers so
 * that OK copies the checked button into lang_idx and Cancel discards it. Both report through the
 * listener, which must be set before either button is pressed.
 */
package com.norritec.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.norritec.securedeletepro.R;

public class Alertdialog_lang {
    //===========================  Declare =======================================================
    public static int ALERTDIALOG_OK = 0;
    public static int ALERTDIALOG_DISCARD = 1;

    //===========================  Layout ========================================================
    View myView;
    RadioGroup rg_lang;
    //===========================  Variables  ====================================================
    Context context;
    Activity act;
    String title;
    /**
     * Holds the index given to Init and, after OK, the chosen index, which callers read directly.
     */
    int lang_idx;
    AlertDialog.Builder builder;

    //===========================  Listener ======================================================
    private Alert_dialog.OnMyAlertDialogOK mItemClickListener;


    public Alertdialog_lang() {
    }

    //===========================  Public Methods ===============================================
    public void setOnMyAlertDialogOK(Alert_dialog.OnMyAlertDialogOK mListener) {
        this.mItemClickListener = mListener;
    }

    public void Init(Context context, Activity act, String title,int lang_idx) {
        this.context = context;
        this.act = act;
        this.title = title;
        this.lang_idx=lang_idx;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LayoutInflater inflater = act.getLayoutInflater();
        // Inflated without a parent because the dialog hosts the view.
        myView = inflater.inflate(R.layout.dialog_language, null);
        builder.setView(myView);

        rg_lang= (RadioGroup) myView.findViewById(R.id.rg_lang);
    }


    public void ShowData_toControl() {
        // Any index without a matching radio button checks English. For example, LANG_UNKNOWN
        // (10), the value stored before any save, checks radio0.
        switch (lang_idx) {
            case PreferenceData.LANG_EN: rg_lang.check(R.id.radio0); break;
            case PreferenceData.LANG_DE: rg_lang.check(R.id.radio1); break;
            case PreferenceData.LANG_FR: rg_lang.check(R.id.radio2); break;
            case PreferenceData.LANG_TW: rg_lang.check(R.id.radio3); break;
            case PreferenceData.LANG_CN: rg_lang.check(R.id.radio4); break;
            case PreferenceData.LANG_IT: rg_lang.check(R.id.radio5); break;
            case PreferenceData.LANG_ES: rg_lang.check(R.id.radio6); break;
            case PreferenceData.LANG_PT: rg_lang.check(R.id.radio7); break;
            case PreferenceData.LANG_JP: rg_lang.check(R.id.radio8); break;
            case PreferenceData.LANG_RU: rg_lang.check(R.id.radio9); break;
            default:
                rg_lang.check(R.id.radio0);
                break;
        }
    }

    public void Show() {
        ShowData_toControl();
        // This placeholder is replaced by the click listener attached after show.
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        // Back and outside taps do not close the dialog, so it closes only through the two
        // buttons.
        alertDialog.setCancelable(false);

        alertDialog.show();

        // getButton returns buttons only after show. Their new click listeners replace the
        // builder's handlers, so the dialog closes only through the dismiss calls below.
        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int id;
                id=rg_lang.getCheckedRadioButtonId();
                // lang_idx is updated before the listener runs, so the listener reads the new
                // choice.
                lang_idx=radio_button_id_to_lang_idx(id);
                alertDialog.dismiss();
                // A null listener here would throw.
                mItemClickListener.onDialogOK("", ALERTDIALOG_OK);
            }
        });

        b = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                mItemClickListener.onDialogOK("", ALERTDIALOG_DISCARD);
            }
        });
    }

    /**
     * Maps a radio button id to a language constant. Any other id, including -1 when nothing is
     * checked, becomes LANG_EN.
     */
    public int radio_button_id_to_lang_idx(int id){
        int lang;
        if (id==R.id.radio0) lang= PreferenceData.LANG_EN;
        else if (id==R.id.radio1) lang= PreferenceData.LANG_DE;
        else if (id==R.id.radio2) lang= PreferenceData.LANG_FR;
        else if (id==R.id.radio3) lang= PreferenceData.LANG_TW;
        else if (id==R.id.radio4) lang= PreferenceData.LANG_CN;
        else if (id==R.id.radio5) lang= PreferenceData.LANG_IT;
        else if (id==R.id.radio6) lang= PreferenceData.LANG_ES;
        else if (id==R.id.radio7) lang= PreferenceData.LANG_PT;
        else if (id==R.id.radio8) lang= PreferenceData.LANG_JP;
        else if (id==R.id.radio9) lang= PreferenceData.LANG_RU;
        else lang= PreferenceData.LANG_EN;
        return lang;
    }


}
