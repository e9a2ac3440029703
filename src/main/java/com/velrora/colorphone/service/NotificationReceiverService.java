/*
 * Notification listener that overrides none of the callbacks, so every notification event falls to
 * the base class's empty defaults.
 */
package com.velrora.colorphone.service;

import android.annotation.SuppressLint;
import android.service.notification.NotificationListenerService;

@SuppressLint("OverrideAbstract")
public class NotificationReceiverService extends NotificationListenerService {

}
