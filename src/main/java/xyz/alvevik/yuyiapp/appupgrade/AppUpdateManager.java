/*
 * Sets up the XUpdate library once for the whole app and runs manual update checks with it. init
 * installs the global configuration, including this project's JSON parser and OkHttp transport, so
 * it has to run before any checkForUpdate call. Each check drops the stored ignored version first,
 * then runs on one shared background thread and passes any failure to CrashHandler.
 */
package xyz.alvevik.yuyiapp.appupgrade;

import android.app.Application;
import android.content.Context;

import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdatePrompter;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xyz.alvevik.yuyiapp.common.CrashHandler;

/**
 * APP版本更新管理器
 *
 */
public class AppUpdateManager {

    /**
     * 后台线程池, 用于检查版本更新.
     */
    static ExecutorService backend = Executors.newSingleThreadExecutor();

    /**
     * 初始化.
     *
     * @param application Application.
     */
    public synchronized static void init(Application application) {
        // isGet(false) sends the check as POST; checks are not limited to Wi-Fi, auto mode is off
        // so the user is prompted, and silent install is off.
        XUpdate.get()
                .isGet(false)
                .isWifiOnly(false)
                .isAutoMode(false)
                .setIUpdateParser(new AppUpdateParser())
                .setIUpdatePrompter(new DefaultUpdatePrompter())
                .supportSilentInstall(false)
                .setIUpdateHttpService(new OkHttpUpdateHttpServiceImpl())
                .init(application);
    }

    /**
     * 检查版本更新.
     *
     * @param context 当前上下文类.
     */
    public static void checkForUpdate(Context context) {
        // 清除已忽略的版本信息
        UpdateUtils.saveIgnoreVersion(context, "");
        // The single-thread executor runs checks one after another, so repeated calls queue
        // instead of overlapping, and a version ignored earlier is offered again.
        backend.execute(() -> {
            try {
                XUpdate.newBuild(context)
                        .updateUrl("无")
                        .build()
                        .update();
            }catch (Throwable ex){
                CrashHandler.handleException(ex);
            }
        });
    }
}
