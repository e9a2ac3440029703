/*
 * Stores settings in one SharedPreferences file named by KEY_DATA. The settings are boolean
 * switches for call, SMS, flash alert and the normal, vibrate and silent modes, plus on and off
 * lengths, a repeat count, a battery value, a do-not-disturb window and a saved ApplicationInfo
 * list. A single instance, created by the first getInstance call, holds one reader and one editor.
 * Each setter puts its value and commits it before returning, so a getter called next sees the new
 * value.
 */
package com.velrora.colorphone.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SharePreferenceUtils {

    private Context context;
    private static SharePreferenceUtils sharePreferenceUtils;
    private SharedPreferences sharedPreferences;
    /**
     * Reused by every setter. Because each setter commits at once, no put is left waiting for a
     * later call.
     */
    private SharedPreferences.Editor editor;

    private SharePreferenceUtils(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(SharePreferenceConstant.KEY_DATA, Context.MODE_MULTI_PROCESS);
        editor = sharedPreferences.edit();
    }

    public static SharePreferenceUtils getInstance(Context context) {
        if (sharePreferenceUtils == null) {
            // Only the first call's Context is used. Later calls return this instance whatever
            // context they pass.
            sharePreferenceUtils = new SharePreferenceUtils(context);
        }
        return sharePreferenceUtils;
    }


    public void saveAppList(ArrayList<ApplicationInfo> applicationInfos) {
        // Gson turns the list into JSON. Saving null stores the text null, which getAppList reads
        // back as null, not as an empty list.
        editor.putString(SharePreferenceConstant.KEY_APPS_LIST, new Gson().toJson(applicationInfos));
        editor.commit();
    }

    public ArrayList<ApplicationInfo> getAppList() {
        // TypeToken keeps the ArrayList<ApplicationInfo> element type, so Gson builds
        // ApplicationInfo objects rather than maps.
        ArrayList<ApplicationInfo> list = new ArrayList<>();
        Type listType = new TypeToken<ArrayList<ApplicationInfo>>() {
        }.getType();
        String json = sharedPreferences.getString(SharePreferenceConstant.KEY_APPS_LIST, null);
        // With nothing saved, the empty list made above is returned.
        if (json != null) {
            list = new Gson().fromJson(json, listType);
        }

        return list;
    }

    /**
     * Reads any boolean key in this file, returning value when the key is absent.
     */
    public boolean getBoolean(String key, boolean value) {
        return sharedPreferences.getBoolean(key, value);
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        // commit writes synchronously and returns a success flag, which this method ignores.
        editor.commit();
    }

    public void setFlashOnOff(boolean value) {
        editor.putBoolean(SharePreferenceConstant.KEY_FLASH_ALERT, value);
        editor.commit();
    }

    public boolean isFlashOnOff() {
        // Defaults to true, as do the call, SMS and three mode switches, so these start enabled
        // before any setter runs.
        return sharedPreferences.getBoolean(SharePreferenceConstant.KEY_FLASH_ALERT, true);
    }


    public boolean isCall() {
        return sharedPreferences.getBoolean(SharePreferenceConstant.KEY_CALL, true);
    }

    public void setCall(boolean value) {
        editor.putBoolean(SharePreferenceConstant.KEY_CALL, value);
        editor.commit();
    }

    public boolean isSMS() {
        return sharedPreferences.getBoolean(SharePreferenceConstant.KEY_SMS, true);
    }

    public void setSMS(boolean value) {
        editor.putBoolean(SharePreferenceConstant.KEY_SMS, value);
        editor.commit();
    }

    public boolean isNormalMode() {
        return sharedPreferences.getBoolean(SharePreferenceConstant.KEY_NORMAL_MODE, true);
    }

    public void setNormalMode(boolean value) {
        editor.putBoolean(SharePreferenceConstant.KEY_NORMAL_MODE, value);
        editor.commit();
    }

    public boolean isVibrateMode() {
        return sharedPreferences.getBoolean(SharePreferenceConstant.KEY_VIBRATE_MODE, true);
    }

    public void setVibrateMode(boolean value) {
        editor.putBoolean(SharePreferenceConstant.KEY_VIBRATE_MODE, value);
        editor.commit();
    }

    public boolean isSilentMode() {
        return sharedPreferences.getBoolean(SharePreferenceConstant.KEY_SILENT_MODE, true);
    }

    public void setSilentMode(boolean value) {
        editor.putBoolean(SharePreferenceConstant.KEY_SILENT_MODE, value);
        editor.commit();
    }

    public int getCallOnLength() {
        // All four on and off lengths default to 500 when unset.
        return sharedPreferences.getInt(SharePreferenceConstant.KEY_CALL_ON_LENGTH, 500);
    }

    public void setCallOnLength(int value) {
        editor.putInt(SharePreferenceConstant.KEY_CALL_ON_LENGTH, value);
        editor.commit();
    }

    public int getCallOffLength() {
        return sharedPreferences.getInt(SharePreferenceConstant.KEY_CALL_OFF_LENGTH, 500);
    }

    public void setCallOffLength(int value) {
        editor.putInt(SharePreferenceConstant.KEY_CALL_OFF_LENGTH, value);
        editor.commit();
    }

    public int getSMSOnLength() {
        return sharedPreferences.getInt(SharePreferenceConstant.KEY_SMS_ON_LENGTH, 500);
    }

    public void setSMSOnLength(int value) {
        editor.putInt(SharePreferenceConstant.KEY_SMS_ON_LENGTH, value);
        editor.commit();
    }

    public int getSMSOffLength() {
        return sharedPreferences.getInt(SharePreferenceConstant.KEY_SMS_OFF_LENGTH, 500);
    }

    public void setSMSOffLength(int value) {
        editor.putInt(SharePreferenceConstant.KEY_SMS_OFF_LENGTH, value);
        editor.commit();
    }

    public int getTimes() {
        // Defaults to 3 when unset.
        return sharedPreferences.getInt(SharePreferenceConstant.KEY_TIME, 3);
    }

    public void setTimes(int value) {
        editor.putInt(SharePreferenceConstant.KEY_TIME, value);
        editor.commit();
    }

    public int getBattery() {
        // Defaults to 0 when unset, as do the DND start and stop values.
        return sharedPreferences.getInt(SharePreferenceConstant.KEY_BATTERY, 0);
    }

    public void setBattery(int value) {
        editor.putInt(SharePreferenceConstant.KEY_BATTERY, value);
        editor.commit();
    }

    public boolean isDNDOnOff() {
        // Do-not-disturb is off by default. Start and stop are stored as plain ints with no range
        // check.
        return sharedPreferences.getBoolean(SharePreferenceConstant.KEY_DND, false);
    }

    public void setDNDOnOff(boolean value) {
        editor.putBoolean(SharePreferenceConstant.KEY_DND, value);
        editor.commit();
    }

    public int getDNDStartTime() {
        return sharedPreferences.getInt(SharePreferenceConstant.KEY_DND_START, 0);
    }

    public void setDNDStartTime(int value) {
        editor.putInt(SharePreferenceConstant.KEY_DND_START, value);
        editor.commit();
    }

    public int getDNDStopTime() {
        return sharedPreferences.getInt(SharePreferenceConstant.KEY_DND_STOP, 0);
    }

    public void setDNDStopTime(int value) {
        editor.putInt(SharePreferenceConstant.KEY_DND_STOP, value);
        editor.commit();
    }
}
