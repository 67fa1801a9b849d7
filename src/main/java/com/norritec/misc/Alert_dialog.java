package com.norritec.misc;

/**
 * Global class for alert dialogs
 */
public class Alert_dialog {
    /**
     * Callback interface only. This class contains no dialog code.
     */
    public interface OnMyAlertDialogOK {
        public void onDialogOK(String tag, int nCmdId, boolean bOK);
    }


}
