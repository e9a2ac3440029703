/*
 * Turns phone-state changes into LED flash alerts and stops them when the call moves on or the
 * volume changes. onReceive samples the battery and registers a PhoneListener for each phone-state
 * broadcast. On ringing, the listener starts CallReceiverService with the caller's number. If the
 * flash switch, call setting, battery threshold, ringer-mode setting and do-not-disturb window all
 * allow it, it also runs a FlashManager on its own thread. The listener reads the fields that
 * onReceive sets, so onReceive must run before any listener callback.
 */
package com.velrora.colorphone.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.velrora.colorphone.alert.FlashManager;
import com.velrora.colorphone.service.CallReceiverService;
import com.velrora.colorphone.utils.Constants;
import com.velrora.colorphone.utils.SharePreferenceUtils;
import com.orhanobut.hawk.Hawk;

import java.util.Calendar;

public class CallEvent extends BroadcastReceiver {
    private Context _context;
    /**
     * True when the user's settings allow flashing under the ringer mode found at ringing time;
     * unknown modes give false.
     */
    private boolean isOnThisRingerMode;
    private FlashManager flashManager;
    /**
     * Battery percent taken when the phone-state broadcast arrived, not when the phone starts
     * ringing.
     */
    private int battery;
    private AudioManager audioManager;
    private SharePreferenceUtils sharePreferenceUtils;

    @Override
    public void onReceive(Context context, Intent intent) {
        sharePreferenceUtils = SharePreferenceUtils.getInstance(context);
        _context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        String action = intent.getAction();
        // Only phone-state and volume-change broadcasts do anything; any other action is ignored.
        if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            // Sampled before the listener is registered so the ringing callback can compare it
            // against the threshold.
            battery = getBatteryLevel(context);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A new listener is registered on every phone-state broadcast; each one drops itself
            // once the phone is idle again.
            PhoneStateListener listener = new PhoneListener();
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        } else if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
            // The no-argument getInstance is used here because this branch only needs to stop a
            // flash, not configure one.
            flashManager = FlashManager.getInstance();
            // The flash is stopped only when the flash manager reports it is not in normal mode;
            // in normal mode a volume change leaves it running.
            if (!flashManager.isNormalMode())
                flashManager.stop();
        }
    }


    /**
     * Non-static so its callbacks can use the receiver's context, audio manager, preferences and
     * battery sample captured in onReceive.
     */
    private class PhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                // The call screen is asked for whatever the flash gates say; it checks its own switch.
                Intent service = new Intent(_context, CallReceiverService.class);
                service.putExtra("NUMBER", incomingNumber);
                _context.startService(service);

                // Each system ringer mode maps to its own user preference, so a user can allow
                // flashing in silent mode but not in vibrate, for example.
                switch (audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_NORMAL:
                        isOnThisRingerMode = sharePreferenceUtils.isNormalMode();
                        break;
                    case AudioManager.RINGER_MODE_SILENT:
                        isOnThisRingerMode = sharePreferenceUtils.isSilentMode();
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        isOnThisRingerMode = sharePreferenceUtils.isVibrateMode();
                        break;
                    default:
                        isOnThisRingerMode = false;
                        break;
                }

                // The gates are checked in this order: master flash switch (on by default), call
                // alerts enabled, battery above threshold, ringer-mode allowed, then
                // do-not-disturb.
                if (Hawk.get(Constants.KEY_SWITCH_FLASH_LED, true)) {
                    // Strictly greater: with a threshold of 20, a battery of exactly 20 percent
                    // does not flash.
                    if (sharePreferenceUtils.isCall() && battery > sharePreferenceUtils.getBattery()) {
                        if (isOnThisRingerMode) {
                            // Reduces to "DND is off, or now is outside the DND window"; with DND
                            // on at 2300 inside a 2200–0700 window, no flash starts.
                            if (!sharePreferenceUtils.isDNDOnOff() || (sharePreferenceUtils.isDNDOnOff() && !isTimeNowDND())) {
                                // Calls pass 0 in the third argument, where the SMS path passes
                                // the user's times setting.
                                flashManager = FlashManager.getInstance(sharePreferenceUtils.getCallOnLength(),
                                        sharePreferenceUtils.getCallOffLength(), 0, isOnThisRingerMode);
                                // FlashManager is started as a Runnable on a new thread so the
                                // blink loop does not block the phone-state callback.
                                new Thread(flashManager).start();
                            }
                        }
                    }
                }
            } else if (flashManager != null) {
                // Reached for every later call state; stops the flash if one is running.
                if (flashManager.isRunning()) {
                    flashManager.stop();
                }
            }
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                ((TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE))
                        .listen(this, PhoneStateListener.LISTEN_NONE);
            }
        }
    }

    /**
     * Reads the sticky battery broadcast without registering a real receiver (null receiver) and
     * converts level/scale to a whole percent.
     */
    public int getBatteryLevel(Context context) {
        Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra("level", -1);
        int scale = batteryIntent.getIntExtra("scale", -1);

        // Falls back to 50 percent when either extra is missing, so the battery gate can still
        // pass for thresholds below 50.
        if (level == -1 || scale == -1) {
            return 50;
        }

        // Example: level 150 of scale 200 gives 0.75 × 100 = 75; the float result is truncated,
        // not rounded.
        return (int) (((float) level / (float) scale) * 100.0f);
    }

    // Current time encoded as HHMM
    public int getTimeNow() {
        Calendar mCalendar = Calendar.getInstance();
        // Example: 21:07 becomes 2100 + 7 = 2107, so times compare as plain integers within one
        // day.
        int hours = mCalendar.get(Calendar.HOUR_OF_DAY) * 100;
        int minute = mCalendar.get(Calendar.MINUTE);
        return hours + minute;
    }

    /**
     * True when the current HHMM time falls inside the stored DND window; both ends are inclusive.
     */
    private boolean isTimeNowDND() {
        int dndStart = sharePreferenceUtils.getDNDStartTime();
        int dndStop = sharePreferenceUtils.getDNDStopTime();
        int timeNow = getTimeNow();

        // Same-day window, e.g. 0900–1700: 1200 is inside, 1800 is not.
        if (dndStart < dndStop) {
            return timeNow <= dndStop && timeNow >= dndStart;
        } else if (dndStart > dndStop) {
            // Window wrapping past midnight, e.g. 2200–0700: 2330 and 0615 are inside, 1200 is
            // not.
            return timeNow >= dndStart || timeNow <= dndStop;
        } else {
            // Equal start and stop make a one-minute window: only the exact matching minute counts
            // as DND.
            return dndStart == dndStop && timeNow == dndStart;
        }
    }
}
