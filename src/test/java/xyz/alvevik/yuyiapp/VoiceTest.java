/*
 * Checks speech played through VoiceUtil. Text is fetched into the cache file named by
 * CourseTest.voiceFile and played on VoiceUtil's static player, while raw and asset clips go
 * through MyMediaPlayer's queue. voicePlayer reads that player by reflection, and waitForVoice
 * polls until it has the cached file as its source and is started. The other tests cover the order
 * of a waiting text, the completion callback, a clip that fails to open, a missing download and
 * the pulse animation.
 */
package xyz.alvevik.yuyiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import xyz.alvevik.yuyiapp.common.APIClient;
import xyz.alvevik.yuyiapp.common.ActiveUtil;
import xyz.alvevik.yuyiapp.common.CommonUtil;
import xyz.alvevik.yuyiapp.common.MyMediaPlayer;
import xyz.alvevik.yuyiapp.common.VoiceUtil;
import xyz.alvevik.yuyiapp.model.enums.VoiceEmotion;

/**
 * Job 18: speech through the voice API with a file cache, and short clips through the clip queue.
 */
public class VoiceTest extends AppTest {

    static ShadowMediaPlayer voicePlayer() {
        // The private static field is read by its name, so renaming it in VoiceUtil breaks this
        // lookup.
        return shadowOf(ReflectionHelpers.<MediaPlayer>getStaticField(VoiceUtil.class, "mediaPlayer"));
    }

    static void waitForVoice(Activity activity, String text) {
        File file = CourseTest.voiceFile(activity, VoiceEmotion.happy, text);
        // Both conditions are needed: the player must be on this text's file, and it must be
        // started, not merely prepared.
        waitFor(() -> DataSource.toDataSource(file.getPath()).equals(voicePlayer().getDataSource())
                && voicePlayer().getState() == ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void aTextIsFetchedOnceIntoTheCacheAndPlayed() {
        login();
        ChargeActivity activity = start(ChargeActivity.class);
        File file = CourseTest.voiceFile(activity, VoiceEmotion.happy, "你好");
        VoiceUtil.play(VoiceEmotion.happy, "你好", false);
        waitForVoice(activity, "你好");
        // The fetched file must hold more than 44 bytes.
        assertTrue(file.length() > 44);

        // A cached text plays with no call: a stale token would send the app to login.
        idle(1500);
        APIClient.token = "stale";
        VoiceUtil.play(VoiceEmotion.happy, "你好", false);
        waitForVoice(activity, "你好");
        assertEquals("stale", APIClient.token);
    }

    @Test
    public void aWaitingTextPlaysAfterTheClipPlaying() {
        login();
        ChargeActivity activity = start(ChargeActivity.class);
        VoiceUtil.play(VoiceEmotion.happy, "第一句", false);
        waitForVoice(activity, "第一句");
        // Passing true makes this text wait: its file is fetched while the first one is still the
        // player's source, and it plays only afterwards.
        VoiceUtil.play(VoiceEmotion.happy, "第二句", true);
        waitFor(() -> CourseTest.voiceFile(activity, VoiceEmotion.happy, "第二句").exists());
        assertEquals(DataSource.toDataSource(CourseTest.voiceFile(activity, VoiceEmotion.happy, "第一句").getPath()),
                voicePlayer().getDataSource());
        waitForVoice(activity, "第二句");
    }

    @Test
    public void blankTextOrNoLoginPlaysNothing() {
        ChargeActivity activity = start(ChargeActivity.class);
        // This call comes before login; the next one is made after login but its text is blank,
        // and neither leaves a cache file.
        VoiceUtil.play(VoiceEmotion.happy, "没有登录", false);
        login();
        VoiceUtil.play(VoiceEmotion.happy, " ", false);
        idle(200);
        assertFalse(CourseTest.voiceFile(activity, VoiceEmotion.happy, "没有登录").exists());
        assertFalse(CourseTest.voiceFile(activity, VoiceEmotion.happy, " ").exists());
    }

    @Test
    public void queuedClipsPlayInTurnAndTheCallbackFollowsTheLast() {
        start(ChargeActivity.class);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // A one-element array lets the callback lambda set a flag that the test then reads.
        boolean[] completed = new boolean[1];
        VoiceUtil.playRaw(R.raw.success);
        VoiceUtil.playAsset("pinyin_char/a.mp3");
        waitFor(() -> MyMediaPlayer.isPlaying());
        // The third clip is queued with true after the first two. The callback set next must fire
        // only after this last clip, and by then the second player has already ended.
        VoiceUtil.playRaw(R.raw.complete, true);
        MyMediaPlayer.setOnCompleteCallback(() -> completed[0] = true);
        waitFor(() -> players.size() == 3);
        assertFalse(completed[0]);
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        waitFor(() -> completed[0]);
    }

    @Test
    public void aCallbackSetRightAfterAClipStartsWaitsForIt() {
        start(ChargeActivity.class);
        boolean[] completed = new boolean[1];
        // The clip queue's executor is held while playRaw and setOnCompleteCallback run, so the
        // callback is in place before the clip can start. It must still wait for that clip to
        // finish.
        CountDownLatch busy = hold(ReflectionHelpers.getStaticField(MyMediaPlayer.class, "backend"));
        VoiceUtil.playRaw(R.raw.success);
        MyMediaPlayer.setOnCompleteCallback(() -> completed[0] = true);
        busy.countDown();
        waitFor(() -> MyMediaPlayer.isPlaying());
        assertFalse(completed[0]);
        waitFor(() -> completed[0]);
    }

    @Test
    public void aClipThatFailsToOpenDoesNotHoldUpTheNext() {
        start(ChargeActivity.class);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // A missing asset must not block the queue: the next clip still gets its own player and
        // reaches STARTED.
        VoiceUtil.playAsset("pinyin_char/none.mp3");
        VoiceUtil.playRaw(R.raw.success, true);
        waitFor(() -> players.size() == 2 && players.get(1).getState() == ShadowMediaPlayer.State.STARTED);
    }

    @Test(expected = IllegalStateException.class)
    public void aDownloadThatIsNotFoundFails() {
        // Host and port come from APIClient, so this points at the server the tests use, and the
        // missing path must raise IllegalStateException.
        CommonUtil.downloadBytes("http://" + APIClient.host + ":" + APIClient.port + "/none.mp3");
    }

    @Test
    public void theScreenOnTopPulsesItsActiveViews() throws InterruptedException {
        ChargeActivity activity = start(ChargeActivity.class);
        // No animation runs before the pulse starts, so the count below belongs to it alone.
        assertEquals(0, AnimationHandler.getAnimationCount());
        // Frames wait for the clock, which stays put, so the pulse is caught running.
        ShadowChoreographer.setPaused(true);
        ActiveUtil.startActive(activity.findViewById(R.id.textViewBack));
        // Polls up to 100 times with 20 ms sleeps, about 2 seconds, idling the main looper until
        // the pulse's animation registers.
        for (int i = 0; i < 100 && AnimationHandler.getAnimationCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, AnimationHandler.getAnimationCount());
    }
}
