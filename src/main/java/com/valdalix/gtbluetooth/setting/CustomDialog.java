package com.valdalix.gtbluetooth.setting;

import android.app.Dialog;
import android.content.Context;

/**
 * Untitled dialog the change-name/brand and battery-info dialogs are built on; the caller
 * supplies the content view and the window size.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        // The light no-action-bar dialog theme gives the dialog no title bar.
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }
}
