/*
 * Test helpers that play the phone around the app under Robolectric. app() clears the app's static
 * singletons by reflection and sets the battery, so each test calls it first. torch(),
 * overlayPermission() and battery() then shape the device, and callState() drives a call through
 * the manifest's receivers. await() polls for effects that land on other threads, such as torch
 * changes made by a flash thread.
 */
package com.velrora.colorphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.velrora.colorphone.alert.FlashManager;
import com.velrora.colorphone.utils.SharePreferenceUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's part in the tests: what Android does for the app, and nothing of the app's own.
 */
public final class Host {
    private Host() {
    }

    /**
     * The Application from the manifest, as a fresh process: the app's singletons start empty, and
     * the battery is at half.
     */
    public static Application app() {
        // Each pair is a class name and the static field that holds its shared instance. Nulling
        // every field lets the next getInstance() build a new object, so no state carries over
        // from an earlier test.
        for (String[] singleton : new String[][]{
                {"com.velrora.colorphone.utils.SharePreferenceUtils", "sharePreferenceUtils"},
                {"com.velrora.colorphone.alert.FlashManager", "instance"},
                {"com.velrora.colorphone.manager.DataManager", "instance"},
                {"com.velrora.colorphone.manager.TokenManager", "instance"},
                {"com.velrora.colorphone.utils.InterstitialUtils", "sharedInstance"},
                {"com.google.firebase.firestore.FirebaseFirestore", "instance"}}) {
            try {
                Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                Object old = field.get(null);
                // A flash left by an earlier test may still be blinking on its own thread.
                // Stopping it keeps its torch changes out of the next test's list.
                if (old instanceof FlashManager) {
                    ((FlashManager) old).stop();
                }
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                // A renamed class or field makes every test fail here, instead of quietly keeping
                // old state.
                throw new IllegalStateException(e);
            }
        }
        // 50% is the default level. Tests that need another level call battery() again afterwards.
        battery(50);
        return RuntimeEnvironment.getApplication();
    }

    public static SharePreferenceUtils settings() {
        return SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The battery level as the sticky ACTION_BATTERY_CHANGED. */
    public static void battery(int percent) {
        // The broadcast is sticky, so a receiver registered later still reads it. Level 80 over
        // scale 100 gives 80%.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", percent).putExtra("scale", 100));
    }

    /** A camera with a torch; the returned list records each torch change. */
    public static List<Boolean> torch() {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // FlashManager takes the first entry of getCameraIdList(), so this camera "0" is the one
        // it drives.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // The test thread reads this list while the flash thread's torch changes add to it, so the
        // list must take concurrent adds.
        final List<Boolean> changes = new CopyOnWriteArrayList<>();
        cameras.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                changes.add(enabled);
            }
        }, null);
        return changes;
    }

    public static void overlayPermission() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The call state changes and PHONE_STATE goes to the manifest's receivers. */
    public static void callState(int state, String number) {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow's call state is set before the broadcast, so a receiver that queries
        // TelephonyManager sees the new state.
        shadowOf(telephony).setCallState(state, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Idling the main looper delivers the broadcast and runs what it posts before callState
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to five seconds for the condition. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 500 polls of 10 ms give about five seconds. The last check in the return statement also
        // counts a condition that turns true at the very end.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }
}
