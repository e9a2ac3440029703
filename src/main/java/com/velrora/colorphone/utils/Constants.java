/*
 * Shared string keys, scene asset file names and a rating constant used across the app.
 */
package com.velrora.colorphone.utils;

public class Constants {
    public static final String KEY_SWITCH_ENABLED = "KEY_SWITCH_ENABLED";
    public static final String KEY_SWITCH_FLASH_LED = "KEY_SWITCH_FLASH_LED";
    public static final String KEY_SELECTED_SCENE = "KEY_SELECTED_SCENE";
    public static final String KEY_OPEN_GP = "KEY_OPEN_GP";
    public static final String KEY_END_CALL_DIALOG = "call_assitant_switch";
    public static final String VIVO_DEVICE = "vivo";
    public static final String KEY_COUNT_RATING = "KEY_COUNT_RATING";
    public static final int SHOW_RATING = 1;

    /**
     * File names inside a scene's download folder. FileUtils joins FILE_VIDEO_SCENE to that folder
     * to build the video path.
     */
    public static final String FILE_ACCEPT_SCENE = "accept.png";
    public static final String FILE_REJECT_SCENE = "reject.png";
    public static final String FILE_VIDEO_SCENE = "video.mp4";
    public static final String FILE_BACKGROUND_SCENE = "background.png";
}
