package xyz.alvevik.yuyiapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import xyz.alvevik.yuyiapp.common.APIClient;
import xyz.alvevik.yuyiapp.common.VoiceUtil;
import xyz.alvevik.yuyiapp.model.api.UserApi;
import xyz.alvevik.yuyiapp.model.model.UserInfo;
import xyz.alvevik.yuyiapp.server.StandInServer;

/**
 * The app in Robolectric against the server stand-in, run in-process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The counter is static, so phones stay distinct across all tests in one run.
     */
    static int phoneCount;
    static StandInServer server;
    static UserApi userApi = APIClient.getAPI(UserApi.class);

    @Before
    public void startHost() throws IOException {
        server = StandInServer.start();
        // The host's part: any audio source plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The token and top activity are reset so that no login or screen carries over from the
        // previous test.
        APIClient.token = null;
        BaseActivity.topActivity = null;
    }

    /**
     * Work that a test's screens left on the app's threads ends before the next test resets the
     * token, or it would fail for want of a login in that test.
     */
    @After
    public void drainAppThreads() throws Exception {
        // This waits up to 10 s for an empty task queued behind the work the test left.
        BaseActivity.backend.submit(() -> { }).get(10, TimeUnit.SECONDS);
        ReflectionHelpers.<ExecutorService>getStaticField(VoiceUtil.class, "backend").submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    /**
     * Keeps an app thread busy until the latch is released, so the work asked of it waits.
     */
    static CountDownLatch hold(ExecutorService thread) {
        CountDownLatch latch = new CountDownLatch(1);
        thread.execute(() -> {
            try {
                // The wait is capped at 10 s so a test that never releases the latch frees the
                // thread anyway.
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        return latch;
    }

    static String newPhone() {
        // The first call gives "13900000001". The counter takes four digits, so from 10000 on the
        // number gets longer.
        return String.format("1390000%04d", ++phoneCount);
    }

    /**
     * Logs a new user in with the code the stand-in sent, and saves the token and user as
     * LoginActivity does.
     */
    static UserInfo login() {
        String phone = newPhone();
        userApi.sendVerifyCode(phone);
        APIClient.token = userApi.login(phone, server.api.codes.get(phone));
        UserInfo userInfo = userApi.me(0);
        // commit writes at once, so the values are there when the next activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("default", 0).edit()
                .putString(BaseActivity.tokenSettingKey, APIClient.token)
                .putString(BaseActivity.userInfoSettingKey, JSON.toJSONString(userInfo))
                .putString("user_agreement", "true").commit();
        return userInfo;
    }

    /**
     * Runs the main looper until the condition holds: the app does its work on background threads.
     */
    static void waitFor(BooleanSupplier condition) {
        // This gives up after 501 rounds of 20 ms, about 10 s.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 500) {
                throw new AssertionError("timed out");
            }
            idle(20);
        }
    }

    static void idle(int millis) {
        // idleFor moves the looper's clock and runs delayed posts, and the sleep gives the real
        // background threads time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The host's part: Robolectric leaves a dialog's window hidden once shown, so the views in it
     * (a Lottie animation among them) are told it is visible, as Android's window manager does.
     */
    static void makeVisible(Dialog dialog) {
        dialog.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
    }

    static <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent());
    }

    static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), activityClass);
        // setup takes the activity through create, start and resume to visible.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * Opens the screen the app asked for, as Android would.
     */
    static Activity open(Intent intent) {
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    static Intent nextIntent() {
        Intent[] intent = new Intent[1];
        // The array carries the value out of the lambda. Each call takes the intent off the queue,
        // so it is seen once.
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return intent[0];
    }
}
