/*
 * Declares the callback a dialog uses to report its result.
 */
package com.norritec.common;

public class Alert_dialog {
    public interface OnMyAlertDialogOK {
        public void onDialogOK(String strValue, int nResult);
    }

}
