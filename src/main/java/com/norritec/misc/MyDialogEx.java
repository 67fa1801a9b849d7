/*
 * Shows a one-button message dialog built from the dialogex layout and reports the OK press to a
 * registered listener. Callers set the listener, call Init to create the builder and find the
 * message view, then call Show. Show copies the message into the view, creates and shows the
 * dialog, and takes over the OK button's click handling.
 */
package com.norritec.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norritec.securedeletepro.R;

public class MyDialogEx 
{
	Activity act;
	Context context;
	AlertDialog.Builder builder;
	View myView;
	TextView tv_msg;
	String title;
	String msg;
	private Alert_dialog.OnMyAlertDialogOK mItemClickListener;	
    /**
     * Button codes handed to the listener; this class only ever sends BTN_OK.
     */
    public static int BTN_OK = 0;
    public static int BTN_CANCEL = 1;
    
	public void setOnMyAlertDialogOK(Alert_dialog.OnMyAlertDialogOK clickListener) 
	{
		this.mItemClickListener = clickListener;
	}

	
    
	/**
	 * Must run before Show or ShowData_toControl, because both use the builder and tv_msg that are
	 * set up here. The context builds the dialog and the activity supplies the layout inflater.
	 */
	public void Init(Context context, Activity act, String title, String strMsg) 
    {
    	this.context = context;
    	this.act = act;
    	this.title = title;
    	this.msg = strMsg;
    	
    	builder = new AlertDialog.Builder(context);
    	builder.setTitle(title);
    	myView = act.getLayoutInflater().inflate(R.layout.dialogex, null);
    	builder.setView(myView);
    	tv_msg = (TextView) myView.findViewById(R.id.tv_msg);
	}
	
	public void Show()
	{
		ShowData_toControl();
		// The empty listener only makes the builder add a positive button; the real handling is
		// attached after the dialog is shown.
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
	     
	     // getButton returns the button only after show(), so this must follow it. A listener set
	     // here replaces the dialog's own, so the handler has to dismiss the dialog itself.
	     final Button bt_ok = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);  
	     bt_ok.setOnClickListener(new View.OnClickListener() {  
	              @Override  
	             public void onClick(View v) 
	              {  
	    	    	alertDialog.dismiss();
	                // Passes an empty string, BTN_OK and false; the checkbox variant passes its
	                // checked state in this last argument.
	                mItemClickListener.onDialogOK("", BTN_OK, false);
	              }              
	          });  
	}

	public void ShowData_toControl() 
	{
		tv_msg.setText(msg);
	}
}
