/*
 * Downloads scene videos to local files through the FileDownloader library and reports to an
 * IDownloader. Both public methods call onBegin once, then start one task per scene. Each task
 * saves the scene's video link to the path FileUtils gives for it. Each task reports completion or
 * error to the same listener on its own, so a batch of N scenes yields up to N onComplete/onFail
 * calls.
 */
package com.velrora.colorphone.manager;

import android.util.Log;

import com.velrora.colorphone.interfaces.IDownloader;
import com.velrora.colorphone.model.Scene;
import com.velrora.colorphone.utils.FileUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.List;

public class DownloaderManager {
    public DownloaderManager() {
    }

    public void loadResourceScenes(List<Scene> scenes, IDownloader listener) {
        listener.onBegin();
        // An empty list produces only onBegin, with no completion or failure callback ever
        // following.
        for (Scene item : scenes) {
            createDownloadTask(item.getLinkVideo(), FileUtils.getFilePathVideo(item), listener).start();
        }
    }

    public void loadResourceScene(Scene scene, IDownloader listener) {
        listener.onBegin();
        createDownloadTask(scene.getLinkVideo(), FileUtils.getFilePathVideo(scene), listener).start();
    }

    private BaseDownloadTask createDownloadTask(String url, String path, IDownloader listener) {
        // setPath's false means the path is a file, not a directory; progress is reported at most
        // 300 times and speed is updated no more often than every 400 ms.
        return FileDownloader.getImpl().create(url)
                .setPath(path, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                    }

                    // Pause is ignored, so a paused task reports neither completion nor failure to
                    // the listener.
                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Log.d("BIN", String.format("completed %s", task.getTargetFilePath()));
                        // Carries no task or path, so with several tasks the listener cannot tell
                        // which one finished.
                        listener.onComplete();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // The error is dropped; the listener only learns that some task failed.
                        listener.onFail();
                    }

                    // Warnings are ignored, so such a task does not reach the listener at all.
                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                });
    }
}
