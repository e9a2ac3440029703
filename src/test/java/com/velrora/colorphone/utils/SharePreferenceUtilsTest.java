/*
 * Robolectric checks of SharePreferenceUtils. Each getter first returns its default, then returns
 * what its setter stored, and the values reach the private preferences file data1. A list of
 * ApplicationInfo saved with saveAppList comes back from getAppList with its package name and uid.
 */
package com.velrora.colorphone.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.velrora.colorphone.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharePreferenceUtilsTest {
    /**
     * Every getter in one fixed order, so one list comparison covers all settings; the unknown key
     * other is read with a default of true.
     */
    private static List<Object> all(SharePreferenceUtils s) {
        return Arrays.asList(s.isFlashOnOff(), s.isCall(), s.isSMS(), s.isNormalMode(), s.isVibrateMode(),
                s.isSilentMode(), s.isDNDOnOff(), s.getBoolean("other", true), s.getCallOnLength(),
                s.getCallOffLength(), s.getSMSOnLength(), s.getSMSOffLength(), s.getTimes(), s.getBattery(),
                s.getDNDStartTime(), s.getDNDStopTime());
    }

    @Test
    public void everySettingHasItsDefaultThenKeepsWhatWasSet() {
        Application app = Host.app();
        SharePreferenceUtils settings = Host.settings();
        // Defaults: every switch is true except DND, all four lengths are 500, times is 3, and
        // battery and both DND times are 0.
        assertEquals(Arrays.<Object>asList(true, true, true, true, true, true, false, true,
                500, 500, 500, 500, 3, 0, 0, 0), all(settings));
        assertTrue(settings.getAppList().isEmpty());

        // Every value differs from its default, and the numbers 1 to 6 differ from each other, so
        // a setter that stores nothing or writes into another setting's key fails the check below.
        settings.setFlashOnOff(false);
        settings.setCall(false);
        settings.setSMS(false);
        settings.setNormalMode(false);
        settings.setVibrateMode(false);
        settings.setSilentMode(false);
        settings.setDNDOnOff(true);
        settings.setBoolean("other", false);
        settings.setCallOnLength(1);
        settings.setCallOffLength(2);
        settings.setSMSOnLength(3);
        settings.setSMSOffLength(4);
        settings.setTimes(5);
        settings.setBattery(6);
        settings.setDNDStartTime(2200);
        settings.setDNDStopTime(700);
        assertEquals(Arrays.<Object>asList(false, false, false, false, false, false, true, false,
                1, 2, 3, 4, 5, 6, 2200, 700), all(settings));
        // Read straight from the file data1, under the key names the class writes, to show that
        // the setters store into that file.
        assertEquals(700, app.getSharedPreferences("data1", Context.MODE_PRIVATE).getInt("dnd_stop", 0));
        assertFalse(app.getSharedPreferences("data1", Context.MODE_PRIVATE).getBoolean("nomal", true));
    }

    @Test
    public void theAppListComesBackAsSaved() {
        Host.app();
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = "com.example.mail";
        info.uid = 10042;
        ArrayList<ApplicationInfo> apps = new ArrayList<>();
        apps.add(info);
        Host.settings().saveAppList(apps);

        List<ApplicationInfo> saved = Host.settings().getAppList();
        assertEquals(1, saved.size());
        assertEquals("com.example.mail", saved.get(0).packageName);
        assertEquals(10042, saved.get(0).uid);
    }
}
