/*
 * Shows a one-button dialog with a message and a labelled checkbox, then reports the OK press
 * together with the checkbox state to a registered listener. Callers set the listener, call Init
 * to build the dialog from the dialogex_cb layout, then call Show. Show fills the views, creates
 * and shows the dialog, and takes over the OK button's handling.
 */
package com.norritec.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norritec.securedeletepro.R;

public class MyDialogEx_cb 
{
	Activity act;
	Context context;
	AlertDialog.Builder builder;
	View myView;
	TextView tv_msg;
	CheckBox cb;
	String title;
	String msg;
	String cb_msg;
	private Alert_dialog.OnMyAlertDialogOK mItemClickListener;	
    public static int BTN_OK = 0;
    public static int BTN_CANCEL = 1;
    
	public void setOnMyAlertDialogOK(Alert_dialog.OnMyAlertDialogOK clickListener) 
	{
		this.mItemClickListener = clickListener;
	}

	
    
	/**
	 * Must be called before Show, since Show relies on the builder, tv_msg and cb that are found
	 * here. The last argument becomes the checkbox label.
	 */
	public void Init(Context context, Activity act, String title, String strMsg, String cb_msg) 
    {
    	this.context = context;
    	this.act = act;
    	this.title = title;
    	this.msg = strMsg;
    	this.cb_msg = cb_msg;
    	
    	builder = new AlertDialog.Builder(context);
    	builder.setTitle(title);
    	myView = act.getLayoutInflater().inflate(R.layout.dialogex_cb, null);
    	builder.setView(myView);
    	tv_msg = (TextView) myView.findViewById(R.id.tv_msg);
    	// The checkbox starts unchecked unless the layout says otherwise; the user can change its
    	// state before pressing OK.
    	cb = (CheckBox) myView.findViewById(R.id.cb);
	}
	

	/**
	 * Copies the stored message and label into the views; Show calls it before the dialog is
	 * created.
	 */
	public void ShowData_toControl() {
		tv_msg.setText(msg);
		cb.setText(cb_msg);
	}



	public void Show()
	{
		ShowData_toControl();
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
        {  
			@Override
			public void onClick(DialogInterface dialog, int id) 
	        {
	        }  
	    });  
	     	
		 final AlertDialog alertDialog=builder.create();  
		 alertDialog.setCancelable(true);       
		 alertDialog.show();  
	     
	     // Available only after show(). Replacing the click listener means the dialog must be
	     // dismissed explicitly.
	     final Button bt_ok = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);  
	     bt_ok.setOnClickListener(new View.OnClickListener() {  
	              @Override  
	             public void onClick(View v) 
	              {  
	    	    	alertDialog.dismiss();
	                // The checkbox is read at the moment OK is pressed, so the listener receives
	                // the user's final choice.
	                mItemClickListener.onDialogOK("", BTN_OK, cb.isChecked());
	              }              
	          });  
	}
}
