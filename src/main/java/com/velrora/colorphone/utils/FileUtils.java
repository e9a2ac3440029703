/*
 * Builds storage paths for a scene under FileDownloader's default save root, with one folder per
 * scene code. A null scene throws NullPointerException.
 */
package com.velrora.colorphone.utils;

import android.support.annotation.NonNull;

import com.velrora.colorphone.model.Scene;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

public class FileUtils {

    @NonNull
    public static String getDir(Scene model) {
        return FileDownloadUtils.getDefaultSaveRootPath() + File.separator + model.getCode();
    }

    @NonNull
    public static String getFilePathVideo(Scene model) {
        // Returns getDir's folder plus the video file name, so code abc gives root/abc/video.mp4.
        return FileDownloadUtils.getDefaultSaveRootPath() + File.separator + model.getCode() + File.separator + Constants.FILE_VIDEO_SCENE;
    }
}
