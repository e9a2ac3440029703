/*
 * Callbacks for four dialog button actions, each passing back the dialog fragment that raised it.
 */
package com.velrora.colorphone.interfaces;

import android.support.v4.app.DialogFragment;

public interface CallEndListener {
    void onDialogCallClick(DialogFragment dialog);
    void onDialogMessageClick(DialogFragment dialog);
    void onDialogCloseClick(DialogFragment dialog);
    void onDialogSettingClick(DialogFragment dialog);
}
