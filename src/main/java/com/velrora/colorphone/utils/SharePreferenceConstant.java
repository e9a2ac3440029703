/*
 * String keys for the SharedPreferences file that SharePreferenceUtils opens. KEY_DATA is that
 * file's name rather than a key inside it.
 */
package com.velrora.colorphone.utils;

public class SharePreferenceConstant {
    public static final String KEY_CALL = "call";
    public static final String KEY_SMS = "sms";
    public static final String KEY_FLASH_ALERT = "flash_alert";
    public static final String KEY_NORMAL_MODE = "nomal";
    public static final String KEY_SILENT_MODE = "silent";
    public static final String KEY_VIBRATE_MODE = "vibrate";
    /**
     * In SharePreferenceUtils, the on and off lengths default to 500 and KEY_TIME defaults to 3.
     */
    public static final String KEY_CALL_ON_LENGTH = "call_on";
    public static final String KEY_CALL_OFF_LENGTH = "call_off";
    public static final String KEY_SMS_ON_LENGTH = "sms_on";
    public static final String KEY_SMS_OFF_LENGTH = "sms_off";
    public static final String KEY_TIME = "times";
    public static final String KEY_BATTERY = "battery";

    public static final String KEY_DND_START = "dnd_start";
    public static final String KEY_DND_STOP = "dnd_stop";
    public static final String KEY_DND = "dnd";
    public static final String KEY_DATA = "data1";

    /**
     * Holds a JSON list of ApplicationInfo written by saveAppList.
     */
    public static final String KEY_APPS_LIST = "apps_list";

}
