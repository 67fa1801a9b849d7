package com.norritec.misc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norritec.securedeletepro.R;

/**
 * Simple message boxes with a single OK button that only closes the dialog.
 */
public class MyDialog
{
    /**
     * Shows strMsg under the title strTitle.
     */
    public static void MessageBox(Context context, String strTitle, String strMsg)
    {
        new AlertDialog.Builder(context)
                .setTitle(strTitle)
                .setIcon(R.drawable.ic_launcher)
                .setMessage(strMsg)
                .setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .show();
    }

    /**
     * Shows strMsg with the app name as title.
     */
    public static void MsgBox(Context context, String strMsg)
    {
        MessageBox(context, context.getString(R.string.app_name), strMsg);
    }
}
