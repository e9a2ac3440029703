/*
 * Positive and negative button callbacks for a dialog, each passing back the dialog fragment.
 */
package com.velrora.colorphone.interfaces;

import android.support.v4.app.DialogFragment;

public interface NoticeDialogListener {
    void onDialogPositiveClick(DialogFragment dialog);
    void onDialogNegativeClick(DialogFragment dialog);
}
