/*
 * Wraps an AlertDialog with OK, Cancel and optional neutral buttons, and reports the pressed one
 * through an Alert_dialog.OnMyAlertDialogOK callback. Init or Init3 must run first, since they
 * create the builder and set the title and message. setOnMyAlertDialogOK must be called before any
 * button is pressed. Show then adds the buttons, shows the dialog and swaps in click handlers that
 * dismiss it and pass a result code.
 */
package com.norritec.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

public class Alertdialog_generic {
    /**
     * Result codes passed as nResult; the string argument is always empty here.
     */
    public static int ALERTDIALOG_OK = 0;
    public static int ALERTDIALOG_CANCEL = 1;
    public static int ALERTDIALOG_NETURAL = 2;
    Context context;
    Activity act;
    View myView;
    String title;
    String strMessage = "";
    String strOKButton = "";
    String strCancelButton = "";
    /**
     * Empty means no neutral button is added. Init does not reset this field, so text left by an
     * earlier Init3 call still adds one.
     */
    String strNeutralButton = "";
    AlertDialog.Builder builder;
    private Alert_dialog.OnMyAlertDialogOK mItemClickListener;

    public void setOnMyAlertDialogOK(Alert_dialog.OnMyAlertDialogOK clickListener) {
        mItemClickListener = clickListener;
    }

    public void Init(Context context, Activity act, String title, String strMessage, String strOKButton, String strCancelButton) {
        this.context = context;
        this.act = act;
        this.title = title;
        this.strMessage = strMessage;
        this.strOKButton = strOKButton;
        this.strCancelButton = strCancelButton;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(strMessage);
    }

    public void Init3(Context context, Activity act, String title, String strMessage, String strOKButton, String strCancelButton, String strNeutralButton) {
        this.context = context;
        this.act = act;
        this.title = title;
        this.strMessage = strMessage;
        this.strOKButton = strOKButton;
        this.strCancelButton = strCancelButton;
        this.strNeutralButton = strNeutralButton;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(strMessage);
    }

    /**
     * Must follow Init or Init3; otherwise builder is null.
     */
    public void Show() {
        ShowData_toControl();
        // Placeholder listener; the real positive handling is attached after show().
        builder.setPositiveButton(strOKButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {  }
        });

        builder.setNegativeButton(strCancelButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        if (strNeutralButton.length() != 0) {
            builder.setNeutralButton(strNeutralButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }

        final AlertDialog alertDialog = builder.create();
        // Not cancelable, so a back press or an outside touch does not close it; only the buttons
        // do.
        alertDialog.setCancelable(false);
        alertDialog.show();

        // Handlers are attached here because getButton returns the buttons only once the dialog
        // has been shown. Each handler dismisses the dialog first, then calls the listener, which
        // must not be null.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                mItemClickListener.onDialogOK("", ALERTDIALOG_OK);
            }
        });

        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                mItemClickListener.onDialogOK("", ALERTDIALOG_CANCEL);
            }
        });

        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                mItemClickListener.onDialogOK("", ALERTDIALOG_NETURAL);
            }
        });

        // setAllCaps needs API 14, so older devices keep the theme's button text casing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
            alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setAllCaps(false);
        }
    }

    /**
     * Empty hook run at the start of Show, before any button is added.
     */
    public void ShowData_toControl() {

    }


}
