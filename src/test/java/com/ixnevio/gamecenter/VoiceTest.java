/*
 * Calls the voice and push methods of GameCenterActivity directly, with each test starting the
 * activity through start(false) and reading the message it posts with next. Recording uploads to
 * CHAT on the loopback port, and the test checks the answer's type and byte count. Microphone
 * denial is fed back by hand. Playback relies on media info registered with Robolectric's
 * MediaPlayer shadow.
 */
package com.ixnevio.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashSet;
import java.util.Set;

import standin.UdpPushStandIn;

public class VoiceTest extends SdkTest {
    private static final String MIC = Manifest.permission.RECORD_AUDIO;
    private static final String CHAT = "http://127.0.0.1:" + PORT + "/yxzh_center/center_chat/chat_by_android";

    @Test
    public void recordingIsPostedWhenTimeIsUp() throws Exception {
        GameCenterActivity activity = start(false);
        shadowOf(activity.getApplication()).grantPermissions(MIC);
        // Unlike stopEndsRecordingEarly, which passes 600 and then stops, this call gets its
        // answer with no stop call.
        activity.startRecordVedio(CHAT, "3", "2");
        JSONObject answer = new JSONObject(next("OnRecordVedio"));
        assertEquals("3", answer.getString("type"));
        assertEquals(0, answer.getInt("bytes"));
    }

    @Test
    public void refusedMicrophoneTellsUnity() throws Exception {
        GameCenterActivity activity = start(false);
        activity.startRecordVedio(CHAT, "3", "2");
        assertEquals(MIC, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric only records the permission request, so the denial is delivered by hand with
        // the request code it recorded.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{MIC}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("permission refused", new JSONObject(next("OnRecordVedio")).getString("error"));
    }

    @Test
    public void stopEndsRecordingEarly() throws Exception {
        GameCenterActivity activity = start(false);
        shadowOf(activity.getApplication()).grantPermissions(MIC);
        activity.startRecordVedio(CHAT, "5", "600");
        activity.stopRecordVedio();
        assertEquals("5", new JSONObject(next("OnRecordVedio")).getString("type"));
    }

    @Test
    public void playReportsTheEndAndStopReleases() throws Exception {
        String url = "http://127.0.0.1:" + PORT + "/yxzh_center/voice/0.amr";
        // MediaInfo(1000, 10) sets a 1000 ms duration and a 10 ms preparation delay; Robolectric's
        // shadow rejects a data source that has no registered info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 10));
        GameCenterActivity activity = start(false);
        activity.playVedio(url);
        assertEquals("{\"result\":\"end\"}", next("OnPlayVedio"));
        activity.playVedio(url);
        activity.stopPlayingVideo();
        assertEquals("stopped", next("OnStopPlayingVideo"));
        // Idling 50 times gives a late completion from the stopped second play a chance to appear
        // before the count.
        for (int i = 0; i < 50; i++) {
            idle();
        }
        assertEquals(1, answers("OnPlayVedio").size());
    }

    @Test
    public void udpPushReachesUnityForEachUser() throws Exception {
        // Per its code, the responder on PORT + 1 answers each datagram, read as a user id, with
        // JSON whose userid is that id.
        UdpPushStandIn.start(PORT + 1);
        GameCenterActivity activity = start(false);
        activity.udpPush("127.0.0.1", String.valueOf(PORT + 1), "10001");
        activity.udpPush("127.0.0.1", String.valueOf(PORT + 1), "10002");
        // The two replies can come back in either order, so the ids are compared as a set.
        Set<String> users = new HashSet<>();
        users.add(new JSONObject(next("OnUdpPush")).getString("userid"));
        users.add(new JSONObject(next("OnUdpPush")).getString("userid"));
        assertEquals(Set.of("10001", "10002"), users);
    }
}
