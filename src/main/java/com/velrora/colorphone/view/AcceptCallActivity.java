/*
 * Answers the ringing call through TelecomManager on Android O and later. Below O it answers
 * nothing. In both cases it finishes right away, and the overlay test checks that it is already
 * finishing after create.
 */
package com.velrora.colorphone.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;

/**
 * Started by the call overlay's accept button: answers the ringing call, then finishes.
 */
public class AcceptCallActivity extends Activity {

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
        }
        finish();
    }
}
