/*
 * Checks the app's manifest-declared background services through Robolectric's package manager.
 * The job service must be the one that resolves for the jobdispatcher execute action, and it must
 * stop itself after one start. The notification listener must resolve for the listener interface,
 * carry the system bind permission, and be creatable.
 */
package com.velrora.colorphone.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.service.notification.NotificationListenerService;

import com.velrora.colorphone.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {
    @Test
    public void theJobServiceRunsItsJobAndFinishes() {
        Application app = Host.app();
        // Setting the package limits the lookup to this app's manifest. The first match must be
        // MyJobService.
        Intent job = new Intent("com.firebase.jobdispatcher.ACTION_EXECUTE").setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(job, 0);
        assertEquals(MyJobService.class.getName(), found.get(0).serviceInfo.name);

        // startCommand(0, 1) gives no flags and start id 1. isStoppedBySelf then shows that the
        // service ended its own work.
        MyJobService service = Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theNotificationListenerIsDeclaredAndCanBeCreated() throws Exception {
        Application app = Host.app();
        ServiceInfo info = app.getPackageManager().getServiceInfo(
                new ComponentName(app, NotificationReceiverService.class), 0);
        // Notification listeners must be protected by this permission so that the system can bind
        // them.
        assertEquals("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", info.permission);
        Intent bind = new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        assertEquals(NotificationReceiverService.class.getName(),
                app.getPackageManager().queryIntentServices(bind, 0).get(0).serviceInfo.name);
        assertNotNull(Robolectric.buildService(NotificationReceiverService.class).create().get());
    }
}
