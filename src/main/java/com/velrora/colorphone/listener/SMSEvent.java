/*
 * Starts an LED flash alert from any broadcast it receives, gated by the SMS preferences.
 * onReceive does not check the intent's action. It samples the battery and decides from the ringer
 * mode whether alerts are enabled for that mode. It then checks the flash switch, the SMS setting,
 * the battery threshold and the do-not-disturb window before running a FlashManager on a new
 * thread. Nothing in this receiver stops the flash it starts.
 */
package com.velrora.colorphone.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.velrora.colorphone.alert.FlashManager;
import com.velrora.colorphone.utils.Constants;
import com.velrora.colorphone.utils.SharePreferenceUtils;
import com.orhanobut.hawk.Hawk;

import java.util.Calendar;

public class SMSEvent extends BroadcastReceiver {
    private Context context;
    private boolean isOnThisRingerMode;
    private FlashManager flashManager;
    private int battery;
    private AudioManager audioManager;
    private SharePreferenceUtils sharePreferenceUtils;

    @Override
    public void onReceive(Context context, Intent intent) {
        sharePreferenceUtils = SharePreferenceUtils.getInstance(context);
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Battery and ringer mode are read on every broadcast, even when the flash switch is off.
        battery = getBatteryLevel(context);

        // Unknown ringer modes fall to false, which blocks the flash below.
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

        if (Hawk.get(Constants.KEY_SWITCH_FLASH_LED, true)) {
            // Battery must be strictly above the stored threshold; at threshold 15 and battery 15
            // nothing flashes.
            if (sharePreferenceUtils.isSMS() && battery > sharePreferenceUtils.getBattery() && isOnThisRingerMode) {
                // Passes when DND is off, or when DND is on and the current time lies outside its
                // window.
                if (!sharePreferenceUtils.isDNDOnOff() || (sharePreferenceUtils.isDNDOnOff() && !isTimeNowDND())) {
                    // The SMS path supplies its own on/off lengths and the times setting, unlike
                    // the call path, which passes 0 there.
                    flashManager = FlashManager.getInstance(sharePreferenceUtils.getSMSOnLength(), sharePreferenceUtils.getSMSOffLength(), sharePreferenceUtils.getTimes(), isOnThisRingerMode);
                    new Thread(flashManager).start();
                }
            }
        }
    }

    /**
     * Percent from the sticky battery broadcast, e.g. level 42 of scale 100 gives 42; missing
     * extras give 50.
     */
    public int getBatteryLevel(Context context) {
        Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra("level", -1);
        int scale = batteryIntent.getIntExtra("scale", -1);

        if (level == -1 || scale == -1) {
            return 50;
        }

        return (int) (((float) level / (float) scale) * 100.0f);
    }

    // Current time encoded as HHMM
    public int getTimeNow() {
        // Example: 07:45 gives 700 + 45 = 745.
        Calendar mCalendar = Calendar.getInstance();
        int hours = mCalendar.get(Calendar.HOUR_OF_DAY) * 100;
        int minute = mCalendar.get(Calendar.MINUTE);
        return hours + minute;
    }

    /**
     * Inclusive DND check on HHMM values; a start later than the stop means the window crosses
     * midnight.
     */
    private boolean isTimeNowDND() {
        int dndStart = sharePreferenceUtils.getDNDStartTime();
        int dndStop = sharePreferenceUtils.getDNDStopTime();
        int timeNow = getTimeNow();

        if (dndStart < dndStop) {
            // Example window 1300–1500: 1300 and 1500 both count as inside.
            return timeNow <= dndStop && timeNow >= dndStart;
        } else if (dndStart > dndStop) {
            // Example window 2300–0600: 2359 and 0000 are inside, 0601 is not.
            return timeNow >= dndStart || timeNow <= dndStop;
        } else {
            // Start equal to stop matches only that single minute.
            return dndStart == dndStop && timeNow == dndStart;
        }
    }
}
