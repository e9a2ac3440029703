/*
 * Writes three scene documents into the Firestore instance that Host.app() reset, then checks
 * DataManager's three reads. init caches scenes newest first and saves them to the local Scene
 * table. getMultipleDocument only hands scenes to the listener. getDocument logs document "BIN"
 * under tag "BIN". Results are delivered on the main looper, so each test idles it before
 * asserting.
 */
package com.velrora.colorphone.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.firestore.FirebaseFirestore;
import com.velrora.colorphone.Host;
import com.velrora.colorphone.interfaces.IData;
import com.velrora.colorphone.model.Scene;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private final List<String> calls = new ArrayList<>();
    private final IData listener = new IData() {
        public void onBegin() {
            calls.add("begin");
        }

        public void onComplete(List<Scene> scenes) {
            for (Scene scene : scenes) {
                calls.add(scene.getSceneId());
            }
        }

        public void onFail() {
            calls.add("fail");
        }
    };

    @Before
    public void setUp() {
        Host.app();
        // "newer" has the larger createdAt (5 against 1), and "undated" has none, which the
        // expected results leave out.
        put("older", "ocean", 1L, 2);
        put("newer", "fire", 5L, 1);
        put("undated", "rain", null, 3);
    }

    private static void put(String id, String code, Long createdAt, int sortOrder) {
        Map<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("createdAt", createdAt);
        data.put("sortOrder", sortOrder);
        // The write goes to the static FirebaseFirestore instance that Host.app() nulled, so each
        // test's documents start from this setUp alone.
        FirebaseFirestore.getInstance().collection("scenes").document(id).set(data);
    }

    private static List<String> codes(List<Scene> scenes) {
        List<String> codes = new ArrayList<>();
        for (Scene scene : scenes) {
            codes.add(scene.getCode());
        }
        return codes;
    }

    @Test
    public void initCachesTheScenesNewestFirstAndStoresEachOnce() {
        DataManager data = DataManager.getInstance();
        assertNull(data.getScenes());
        data.init(listener);
        data.init(listener);
        shadowOf(Looper.getMainLooper()).idle();

        // Each of the two init calls reports begin and then both scenes, newest first. The undated
        // document never reaches the listener.
        assertEquals(List.of("begin", "begin", "newer", "older", "newer", "older"), calls);
        assertEquals(List.of("fire", "ocean"), codes(data.getScenes()));
        // Both inits save the same two document ids. The Scene table's unique SceneId column
        // replaces on conflict, so it ends with two rows, not four.
        assertEquals(List.of("fire", "ocean"), codes(data.getListScene()));
        // The scene's id is the document id, and its code comes from the document's "code" field.
        assertEquals("older", data.getSceneByCode("ocean").getSceneId());
        assertEquals("fire", data.getSceneBySceneId("newer").getCode());
        // The undated scene is in neither the cache nor the lookup by code.
        assertNull(data.getSceneByCode("rain"));
    }

    @Test
    public void getMultipleDocumentHandsTheScenesOnWithoutKeepingThem() {
        DataManager data = DataManager.getInstance();
        data.getMultipleDocument(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("begin", "newer", "older"), calls);
        // getMultipleDocument leaves the cache null and the local table empty.
        assertNull(data.getScenes());
        assertTrue(data.getListScene().isEmpty());
    }

    @Test
    public void getDocumentLogsDocumentBinOrItsAbsence() {
        // The first read runs before "BIN" exists and logs "No such document". The second runs
        // after it is written and logs its data map, which contains code=bin.
        DataManager.getInstance().getDocument();
        shadowOf(Looper.getMainLooper()).idle();
        put("BIN", "bin", 1L, 0);
        DataManager.getInstance().getDocument();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BIN")) {
            logged.add(item.msg);
        }
        assertTrue(logged.contains("No such document"));
        assertTrue(logged.stream().anyMatch(msg -> msg.startsWith("DocumentSnapshot data: ") && msg.contains("code=bin")));
    }
}
