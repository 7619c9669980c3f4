/*
 * Shared base for the app's screens. Each screen records itself in a static field when created or
 * resumed, so the static startActivity helpers can launch from anywhere using the screen the user
 * last came to. On resume it restores the login token from private preferences and hides the
 * system bars. Background work from every screen goes through one shared single-thread executor,
 * and any throwable is passed to CrashHandler. Settings are string values in the "default"
 * preferences file; objects are stored as fastjson text, and the version name is cached in a
 * static field.
 */
package xyz.alvevik.yuyiapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xyz.alvevik.yuyiapp.common.APIClient;
import xyz.alvevik.yuyiapp.common.Action1;
import xyz.alvevik.yuyiapp.common.AnimateUtil;
import xyz.alvevik.yuyiapp.common.CrashHandler;
import xyz.alvevik.yuyiapp.common.VoiceUtil;
import xyz.alvevik.yuyiapp.model.api.UserApi;
import xyz.alvevik.yuyiapp.model.api.WordApi2;
import xyz.alvevik.yuyiapp.model.enums.VoiceEmotion;

public class BaseActivity extends AppCompatActivity {


    /**
     * API proxies are created once per process through APIClient and shared by every subclass.
     */
    static UserApi userApi = APIClient.getAPI(UserApi.class);
    static WordApi2 wordApi2 = APIClient.getAPI(WordApi2.class);
    /**
     * One worker thread, so tasks from all screens run one at a time in the order they were
     * submitted; a slow call delays every task queued after it.
     */
    static ExecutorService  backend = Executors.newSingleThreadExecutor();
    /**
     * Filled on the first getAppVersion call and reused after that.
     */
    static String versionName = null;

    /**
     * Context used by the static startActivity methods; it stays null until the first screen's
     * onCreate runs.
     */
    public static BaseActivity topActivity = null;
    /**
     * Keys in the "default" preferences file.
     */
    final static String tokenSettingKey = "token";
    final static String userInfoSettingKey = "userInfo";

    /**
     * The font of English words; the app ships no font file, so it is a built-in one.
     */
    static Typeface englishTypeface = Typeface.SANS_SERIF;

    /**
     * Coins this screen earned; closeActivity tells them once the screen is done.
     */
    int coinCount;
    /**
     * closeActivity announces coins only when this is true and coinCount is above zero.
     */
    boolean isDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again here, so returning to a screen makes it the launch context again after another
        // screen was created.
        topActivity = this;
        // The stored token is read only when none is in memory, so a token set by login is not
        // overwritten; it stays null if nothing was ever saved.
        if(APIClient.token == null)
            APIClient.token = getSetting(tokenSettingKey);
        // Immersive sticky mode needs API 19, and the strict greater-than check against 18
        // (JELLY_BEAN_MR2) admits 19 and up.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    void runOnBackend(Runnable action) {
        backend.execute(() -> {
            try {
                action.run();
            } catch (Throwable ex) {
                // Catching here keeps the shared worker thread alive, so later tasks still run
                // after one fails.
                CrashHandler.handleException(ex);
            }
        });
    }

    public static void startActivity(Class<?> activityClass) {
        startActivity(activityClass, null);
    }

    public static void startActivity(Class<?> activityClass, Action1<Intent> intentCallback) {

        Intent intent = new Intent(topActivity, activityClass);
        // CLEAR_TOP: if the target screen is already in the task, the screens above it are
        // finished instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The callback can add extras before launch, as the learn screens do with "isNew".
        if(intentCallback != null)
            intentCallback.invoke(intent);
        topActivity.startActivity(intent);
    }

    /**
     * The same action for a tap on any of the views.
     */
    void setOnClick(Runnable action, int... ids) {
        // Every id must exist in the current content view, since the listener is set on
        // findViewById's result.
        for (int id : ids) {
            findViewById(id).setOnClickListener(view -> action.run());
        }
    }

    /**
     * A tap gives the view a short scale effect, then runs the action.
     */
    static void setScaleClick(View view, Action1<View> action) {
        view.setOnClickListener(v -> {
            // The scale effect is started and the action runs at once, without waiting for the
            // animation to end.
            AnimateUtil.large(v, 0.9f);
            action.invoke(v);
        });
    }

    void setScaleClick(int id, Action1<View> action) {
        setScaleClick(findViewById(id), action);
    }

    /**
     * Closes the screen; a finished screen that earned coins tells how many first.
     */
    void closeActivity() {
        if (isDone && coinCount > 0) {
            VoiceUtil.toastAnPlay(VoiceEmotion.happy, String.format("恭喜你获得%s个金币!", coinCount));
        }
        // The screen is finished whether or not the coin count was announced.
        finish();
    }

    <T> T getSetting(String key, Class<T> clazz) {
        // Reads the JSON text written by saveSetting(key, Object) and parses it into the given
        // class.
        String json = getSetting(key);
        return JSON.parseObject(json, clazz);
    }

    String getSetting(String key) {
        SharedPreferences sp = getSharedPreferences("default", MODE_PRIVATE);
        // A key that was never saved gives null.
        return sp.getString(key, null);
    }

    void saveSetting(String key, Object obj) {
        // Stored as JSON text so getSetting(key, Class) can parse it back.
        String json = JSON.toJSONString(obj);
        saveSetting(key, json);
    }

    void saveSetting(String key, String value) {
        SharedPreferences sp = getSharedPreferences("default", MODE_PRIVATE);
        SharedPreferences.Editor ed=sp.edit();
        ed.putString(key, value);
        // apply writes to disk asynchronously, but a later getString on the same preferences
        // already sees the new value.
        ed.apply();
    }

    EditText getEditText(int id) {
        // The return type lets findViewById infer EditText; a view of another type fails with a
        // cast error here.
        return findViewById(id);
    }

    TextView getTextView(int id) {
        return findViewById(id);
    }

    void sleep(int millis) {
        try {
            // An interruption ends the wait early without an error.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    public String getAppVersion() {
        if(versionName != null)
            return versionName;

        PackageManager mPm = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = mPm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            // The app's own package is looked up, so a failure is rethrown unchecked.
            throw new RuntimeException(ex);
        }
        String versionName;
        // A null versionName becomes "", so the cache is non-null and the lookup is not repeated.
        if(packageInfo.versionName != null)
            versionName = packageInfo.versionName;
        else
            versionName = "";
        // The local variable shadows the static field, so the class name is needed to fill the
        // cache.
        BaseActivity.versionName = versionName;
        return versionName;
    }
}
