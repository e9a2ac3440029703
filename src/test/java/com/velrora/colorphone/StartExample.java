package com.velrora.colorphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.orhanobut.hawk.Hawk;
import com.velrora.colorphone.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Starts the app in its host: Robolectric builds the Application from the manifest, this plays the
 * phone, and a call rings. Run it with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void aCallRings() throws InterruptedException {
        Application app = Host.app();
        Host.battery(80);
        List<Boolean> torch = Host.torch();
        Host.overlayPermission();
        Hawk.put(Constants.KEY_SWITCH_FLASH_LED, true);
        Hawk.put(Constants.KEY_SWITCH_ENABLED, true);

        Host.callState(TelephonyManager.CALL_STATE_RINGING, "+15550123");
        Host.await(() -> torch.size() >= 4);
        System.out.println("Torch while ringing: " + torch);

        Intent service = shadowOf(app).getNextStartedService();
        System.out.println("Call screen service asked for: " + service.getComponent().getClassName()
                + " with NUMBER=" + service.getStringExtra("NUMBER"));

        Host.callState(TelephonyManager.CALL_STATE_IDLE, null);
    }
}
