/*
 * Holds the callback interface that dialogs use to report how they closed.
 */
package com.norritec.preference;

public class Alert_dialog {

    //================================  Listener ====================
    public interface OnMyAlertDialogOK {
        void onDialogOK(String result, int ok_pressed);
    }

}
