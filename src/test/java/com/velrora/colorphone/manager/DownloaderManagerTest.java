/*
 * Serves video bytes from a local HTTP server and checks that DownloaderManager saves each scene's
 * linkVideo at FileUtils.getFilePathVideo(scene), reporting begin, then complete or fail. setUp
 * binds FileDownloader to its service built by Robolectric, because the downloader works through
 * that service. tearDown unbinds it and stops the server. The listener's callbacks arrive on the
 * main looper, which awaitCalls keeps advancing.
 */
package com.velrora.colorphone.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;
import com.velrora.colorphone.Host;
import com.velrora.colorphone.interfaces.IDownloader;
import com.velrora.colorphone.model.Scene;
import com.velrora.colorphone.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloaderManagerTest {
    /**
     * The content only has to come back byte for byte, so any bytes will do.
     */
    private static final byte[] VIDEO = "not really a video, but its bytes".getBytes();
    private HttpServer server;
    private final List<String> calls = new ArrayList<>();
    private final IDownloader listener = new IDownloader() {
        public void onBegin() {
            calls.add("begin");
        }

        public void onComplete() {
            calls.add("complete");
        }

        public void onFail() {
            calls.add("fail");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which scene() reads back from the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().endsWith(".mp4");
            // Only paths ending in .mp4 get a 200 with the body. Any other path gets a 404, where
            // length -1 means no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? VIDEO.length : -1);
            if (found) {
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(VIDEO);
                }
            }
            exchange.close();
        });
        server.start();

        // The host starts FileDownloader's declared service and binds the app to it.
        Application app = Host.app();
        // The bind is served by a service instance created here. The shadow then hands that binder
        // to the app's bindService for this component.
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent)
                .create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(intent));
    }

    @After
    public void tearDown() {
        // Unbinding before the server stops ends the downloader's connection that this test
        // opened.
        FileDownloader.getImpl().unBindService();
        server.stop(0);
    }

    private Scene scene(String code, String file) {
        String link = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + file;
        // Gson fills code and linkVideo by field name, since Scene has no setters for them.
        return new Gson().fromJson("{code:'" + code + "',linkVideo:'" + link + "'}", Scene.class);
    }

    private void awaitCalls(int count) throws InterruptedException {
        // This allows up to 1000 rounds of 10 ms, about ten seconds. Each round moves the main
        // looper's clock forward so posted callbacks run, then sleeps so the download threads can
        // progress.
        for (int i = 0; i < 1000 && calls.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** One test, as FileDownloader keeps its service connection for the whole process. */
    @Test
    public void scenesVideosAreSavedAtTheirPathsAndAMissingOneFails() throws Exception {
        Scene scene = scene("ocean", "ocean.mp4");
        DownloaderManager downloader = new DownloaderManager();
        downloader.loadResourceScene(scene, listener);
        awaitCalls(2);
        assertEquals(Arrays.asList("begin", "complete"), calls);
        assertArrayEquals(VIDEO, Files.readAllBytes(Paths.get(FileUtils.getFilePathVideo(scene))));

        calls.clear();
        // gone.avi does not end in .mp4, so the server answers 404 and the download must report
        // fail after begin.
        downloader.loadResourceScene(scene("gone", "gone.avi"), listener);
        awaitCalls(2);
        assertEquals(Arrays.asList("begin", "fail"), calls);

        calls.clear();
        List<Scene> scenes = Arrays.asList(scene("fire", "fire.mp4"), scene("rain", "rain.mp4"));
        downloader.loadResourceScenes(scenes, listener);
        // A list of two scenes reports a single begin and then one complete per scene, three calls
        // in all.
        awaitCalls(3);
        assertEquals(Arrays.asList("begin", "complete", "complete"), calls);
        for (Scene each : scenes) {
            assertArrayEquals(VIDEO, Files.readAllBytes(Paths.get(FileUtils.getFilePathVideo(each))));
        }
    }
}
