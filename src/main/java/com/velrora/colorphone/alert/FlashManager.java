package com.velrora.colorphone.alert;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.util.Log;

import com.velrora.colorphone.MyApplication;

/**
 * Blinks the camera torch: on for onLength ms, off for offLength ms, times blinks, or until stop()
 * when times is 0. Run it on its own thread; getInstance() hands back the latest one.
 */
public class FlashManager implements Runnable {
    private static FlashManager instance;

    private final int onLength;
    private final int offLength;
    private final int times;
    private final boolean normalMode;
    private volatile boolean running;
    private volatile boolean stopped;

    private FlashManager(int onLength, int offLength, int times, boolean normalMode) {
        this.onLength = onLength;
        this.offLength = offLength;
        this.times = times;
        this.normalMode = normalMode;
    }

    /**
     * The current instance; an idle one when nothing has flashed yet.
     */
    public static FlashManager getInstance() {
        if (instance == null) {
            instance = new FlashManager(0, 0, 0, false);
        }
        return instance;
    }

    /**
     * A new instance that counts as running until its blinks end or stop() is called.
     */
    public static FlashManager getInstance(int onLength, int offLength, int times, boolean normalMode) {
        instance = new FlashManager(onLength, offLength, times, normalMode);
        instance.running = true;
        return instance;
    }

    @Override
    public void run() {
        CameraManager cameraManager = (CameraManager) MyApplication.getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = cameraManager.getCameraIdList()[0];
            for (int i = 0; !stopped && (times == 0 || i < times); i++) {
                cameraManager.setTorchMode(cameraId, true);
                Thread.sleep(onLength);
                cameraManager.setTorchMode(cameraId, false);
                Thread.sleep(offLength);
            }
        } catch (CameraAccessException | InterruptedException | IllegalArgumentException
                | ArrayIndexOutOfBoundsException e) {
            // No camera, none with a flash unit, or the thread was interrupted.
            Log.w("FlashManager", "flash stopped", e);
        } finally {
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The torch goes off at the end of the current blink; isRunning() stays true until then.
     */
    public void stop() {
        stopped = true;
    }

    public boolean isNormalMode() {
        return normalMode;
    }
}
