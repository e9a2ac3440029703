/*
 * Drives the flash alerts through real broadcasts and watches the torch and
 * FlashManager.getInstance(). A ringing call blinks until the call state changes, an SMS blinks a
 * set number of times, and a volume change stops a flash that is not in normal mode. Every gate
 * (the master switch, the call/SMS switches, the battery minimum, silent mode and the
 * do-not-disturb window) must keep a new FlashManager from being created. setUp resets the host
 * and sets 20 ms blinks, so each test finishes quickly.
 */
package com.velrora.colorphone.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.orhanobut.hawk.Hawk;
import com.velrora.colorphone.Host;
import com.velrora.colorphone.alert.FlashManager;
import com.velrora.colorphone.utils.Constants;
import com.velrora.colorphone.utils.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlashAlertTest {
    private Application app;
    private SharePreferenceUtils settings;
    private List<Boolean> torch;

    @Before
    public void setUp() {
        app = Host.app();
        torch = Host.torch();
        // The battery sits at 80% so the gate test can put the minimum just below it (79, open) or
        // at it (80, held back).
        Host.battery(80);
        settings = Host.settings();
        settings.setCallOnLength(20);
        settings.setCallOffLength(20);
        settings.setSMSOnLength(20);
        settings.setSMSOffLength(20);
    }

    private void sms() {
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingBlinksUntilTheCallStateChanges() throws InterruptedException {
        Host.callState(TelephonyManager.CALL_STATE_RINGING, "+15550123");
        FlashManager flash = FlashManager.getInstance();
        // Three changes mean at least on, off, on, so the flash is really repeating and not a
        // single pulse.
        assertTrue(Host.await(() -> torch.size() >= 3));
        assertTrue(flash.isRunning());

        Host.callState(TelephonyManager.CALL_STATE_OFFHOOK, "+15550123");
        assertTrue(Host.await(() -> !flash.isRunning()));
        // stop() lets the current blink finish, so the last recorded change is the torch going
        // off.
        assertFalse(torch.get(torch.size() - 1));
    }

    @Test
    public void listenersOfEndedCallsDoNotPileUp() {
        // Robolectric tells a new listener the state before it holds it, so the one added with the
        // idle broadcast still hears the next ring; what matters is that the count stays put.
        int[] screensAsked = new int[3];
        for (int call = 0; call < screensAsked.length; call++) {
            Host.callState(TelephonyManager.CALL_STATE_RINGING, "+15550123");
            while (shadowOf(app).getNextStartedService() != null) {
                screensAsked[call]++;
            }
            Host.callState(TelephonyManager.CALL_STATE_IDLE, null);
        }
        // Only the second and third calls are compared, because the first call's count differs for
        // the reason given above. If listeners piled up, the count would grow from call to call.
        assertEquals(screensAsked[1], screensAsked[2]);
    }

    @Test
    public void aVolumeChangeStopsTheFlashUnlessInNormalMode() throws InterruptedException {
        Host.callState(TelephonyManager.CALL_STATE_RINGING, "+15550123");
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        // The ringing call's flash keeps running through a volume change.
        assertTrue(FlashManager.getInstance().isRunning());

        // times 0 means this flash blinks without end, and normalMode false makes it one that a
        // volume change must stop.
        FlashManager other = FlashManager.getInstance(20, 20, 0, false);
        new Thread(other).start();
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.await(() -> !other.isRunning()));
    }

    @Test
    public void anSmsBlinksItsTimesThenStops() throws InterruptedException {
        settings.setTimes(2);
        sms();
        FlashManager flash = FlashManager.getInstance();
        assertTrue(Host.await(() -> !flash.isRunning()));
        assertEquals(Arrays.asList(true, false, true, false), torch);
    }

    /** HHMM, minutes from now. */
    private static int inMinutes(int minutes) {
        // For example, at 23:59 a shift of 2 minutes gives 00:01, which is returned as 1.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, minutes);
        return time.get(Calendar.HOUR_OF_DAY) * 100 + time.get(Calendar.MINUTE);
    }

    @Test
    public void eachGateHoldsTheFlashBackForCallsAndSms() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        Runnable[] gates = {
                () -> Hawk.put(Constants.KEY_SWITCH_FLASH_LED, false),
                () -> {
                    settings.setCall(false);
                    settings.setSMS(false);
                },
                () -> settings.setBattery(80),
                () -> {
                    audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    settings.setSilentMode(false);
                },
                () -> {
                    // A window that wraps past midnight and holds now.
                    settings.setDNDOnOff(true);
                    settings.setDNDStartTime(inMinutes(1));
                    settings.setDNDStopTime(inMinutes(0));
                }};
        // The loop makes one more pass than there are gates. That last pass closes no gate and
        // checks that the flash does start.
        for (int gate = 0; gate <= gates.length; gate++) {
            Hawk.put(Constants.KEY_SWITCH_FLASH_LED, true);
            settings.setCall(true);
            settings.setSMS(true);
            // Battery 80% is above the 79 minimum, and silent mode is allowed while the ringer is
            // silent, so these defaults leave every gate open.
            settings.setBattery(79);
            audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            settings.setSilentMode(true);
            // DND on, but now lies outside its window.
            settings.setDNDOnOff(true);
            // A window from two to three minutes ahead leaves now outside it, so DND is on but
            // does not block.
            settings.setDNDStartTime(inMinutes(2));
            settings.setDNDStopTime(inMinutes(3));
            if (gate < gates.length) {
                gates[gate].run();
            }
            for (Runnable trigger : new Runnable[]{
                    () -> Host.callState(TelephonyManager.CALL_STATE_RINGING, "+15550123"), this::sms}) {
                // getInstance(int, int, int, boolean) replaces the shared instance. If the same
                // object is there before and after the trigger, no flash was started.
                FlashManager before = FlashManager.getInstance();
                trigger.run();
                FlashManager after = FlashManager.getInstance();
                // Stopping whatever instance is current and going idle ends the call or SMS flash
                // before the next trigger.
                after.stop();
                Host.callState(TelephonyManager.CALL_STATE_IDLE, null);
                if (gate < gates.length) {
                    assertSame("gate " + gate, before, after);
                } else {
                    assertNotSame("all gates open", before, after);
                }
            }
        }
    }
}
