package com.norritec.sdel_internal;

/**
 * Settings shared by the screens for the running process (held in Myapp.setting).
 */
public class SettingData
{
    // Wipe free space after deleting: set on the confirm screen, read by AsyncTask_secureDel.
    // Off until the user ticks it, since wiping can take a long time.
    public boolean bWipeFreeSpace = false;
}
