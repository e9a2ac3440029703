/*
 * Single callback invoked when an ad is closed.
 */
package com.velrora.colorphone.interfaces;

public interface AdCloseListener {
    void onAdClosed();
}
