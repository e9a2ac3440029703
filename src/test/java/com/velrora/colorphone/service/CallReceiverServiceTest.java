/*
 * Runs a ringing call end to end: the manifest's receiver asks for CallReceiverService, and the
 * test builds it from that intent and inspects the overlay it adds to the window manager. setUp
 * stores two scenes whose accept and reject art are swapped, gives each an empty video file, and
 * loads them into DataManager. It also turns the switch on and selects "ocean". The tests then
 * check the selected scene, per-contact overrides, the accept and reject buttons, and the
 * switched-off case.
 */
package com.velrora.colorphone.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.velrora.colorphone.Host;
import com.velrora.colorphone.R;
import com.velrora.colorphone.manager.DataManager;
import com.velrora.colorphone.model.ContactScene;
import com.velrora.colorphone.model.Scene;
import com.velrora.colorphone.utils.Constants;
import com.velrora.colorphone.utils.FileUtils;
import com.velrora.colorphone.view.AcceptCallActivity;
import com.google.firebase.firestore.FirebaseFirestore;
import com.yqritc.scalablevideoview.ScalableVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverServiceTest {
    private static final String NUMBER = "+15550123";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.app();
        Host.overlayPermission();
        // Every media source reports a 1000 ms length, so ShadowMediaPlayer can prepare and play
        // the empty video files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        scene("ocean", "Ocean", "btn_accept", "btn_reject");
        // "fire" swaps the two drawables, so the accept button's art shows which scene the overlay
        // used.
        scene("fire", "Fire", "btn_reject", "btn_accept");
        DataManager.getInstance().init(new com.velrora.colorphone.interfaces.IData() {
            public void onBegin() {
            }

            public void onComplete(List<Scene> scenes) {
            }

            public void onFail() {
            }
        });
        // Idling delivers the Firestore results to DataManager before any call rings.
        shadowOf(Looper.getMainLooper()).idle();
        Hawk.put(Constants.KEY_SWITCH_ENABLED, true);
        Hawk.put(Constants.KEY_SELECTED_SCENE, "ocean");
    }

    private static void scene(String code, String name, String accept, String reject) throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("name", name);
        data.put("btnAccept", accept);
        data.put("btnReject", reject);
        data.put("createdAt", 1L);
        FirebaseFirestore.getInstance().collection("scenes").document(code).set(data);
        // The file only has to exist at the path FileUtils derives from the scene's code. A Scene
        // with just its code set is enough to compute that path.
        File video = new File(FileUtils.getFilePathVideo(new Gson().fromJson("{code:" + code + "}", Scene.class)));
        video.getParentFile().mkdirs();
        video.createNewFile();
    }

    /** The ringing call reaches the manifest's receiver, and the host starts the service it asked for. */
    private ServiceController<CallReceiverService> ring() {
        Host.callState(TelephonyManager.CALL_STATE_RINGING, NUMBER);
        // The receiver only asks for the service. The host part of the test builds it from that
        // intent, so the intent's extras reach the service.
        Intent asked = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(CallReceiverService.class, asked).create().startCommand(0, 1);
    }

    private static List<View> overlays(Context context) {
        // Views added to the window manager are recorded by its shadow, which makes the overlay
        // visible to the test.
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    @Test
    public void ringingShowsTheSelectedSceneWithTheCaller() throws Exception {
        ServiceController<CallReceiverService> controller = ring();
        List<View> views = overlays(app);
        assertEquals(1, views.size());
        View overlay = views.get(0);
        assertEquals(NUMBER, ((TextView) overlay.findViewById(R.id.txtPhone)).getText().toString());
        // "ocean" is selected, so the accept button shows btn_accept and the reject button shows
        // btn_reject.
        assertEquals(R.drawable.btn_accept, art(overlay, R.id.btnAccept));
        assertEquals(R.drawable.btn_reject, art(overlay, R.id.btnReject));
        assertNotNull(overlay.findViewById(R.id.btnAccept).getAnimation());
        assertEquals(View.GONE, overlay.findViewById(R.id.fullscreen_content_controls).getVisibility());

        // The player is held in a private field of ScalableVideoView, so reflection is the only
        // way to reach it.
        Field field = ScalableVideoView.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(overlay.findViewById(R.id.videoView));
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // Both channels at 0 mean the scene video plays muted and loops.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(0f, shadowOf(player).getRightVolume(), 0f);

        // Accept opens the activity that answers, and the overlay goes.
        overlay.findViewById(R.id.btnAccept).performClick();
        Intent activity = shadowOf(app).getNextStartedActivity();
        assertEquals(AcceptCallActivity.class.getName(), activity.getComponent().getClassName());
        // The activity answers and finishes inside onCreate, so isFinishing is already true after
        // create.
        assertTrue(Robolectric.buildActivity(AcceptCallActivity.class, activity).create().get().isFinishing());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // The overlay is still in the window manager until the service is destroyed.
        controller.destroy();
        assertTrue(overlays(app).isEmpty());
    }

    /** The art on the overlay's button, after ringing with these ContactScene rows for the caller. */
    private int acceptArtWithContacts(String... codes) {
        for (String code : codes) {
            // Gson sets the two private fields directly, and save() writes the row to the
            // ContactScene table.
            new Gson().fromJson("{phoneNumber:'" + NUMBER + "',codeScene:'" + code + "'}", ContactScene.class).save();
        }
        // Each call rings again and builds a new service from the intent the receiver asked for.
        return art(overlays(ring().get()).get(0), R.id.btnAccept);
    }

    private static int art(View overlay, int button) {
        // The shadow of the drawable records the resource id it was made from, which tells the two
        // button images apart.
        return shadowOf(((ImageView) overlay.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aContactsOwnSceneOverridesTheSelectedOne() {
        // A row for the caller with code "fire" gives the accept button fire's btn_reject art.
        assertEquals(R.drawable.btn_reject, acceptArtWithContacts("fire"));
    }

    @Test
    public void aContactWithAnEmptyCodeKeepsTheSelectedScene() {
        // The empty-code row is saved before the "fire" row, and the accept art stays ocean's
        // btn_accept.
        assertEquals(R.drawable.btn_accept, acceptArtWithContacts("", "fire"));
    }

    @Test
    public void rejectEndsTheCallAndTakesTheOverlayDown() {
        ServiceController<CallReceiverService> controller = ring();
        overlays(app).get(0).findViewById(R.id.btnReject).performClick();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // Reject starts no activity, unlike accept.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        controller.destroy();
        assertTrue(overlays(app).isEmpty());
    }

    @Test
    public void switchedOffItShowsNothingAndStops() {
        // With the switch off the service stops itself at once and adds no overlay.
        Hawk.put(Constants.KEY_SWITCH_ENABLED, false);
        ServiceController<CallReceiverService> controller = ring();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(overlays(app).isEmpty());
    }
}
