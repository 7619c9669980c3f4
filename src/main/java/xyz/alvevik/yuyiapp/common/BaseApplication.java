/*
 * Starts the app-wide services when the process starts: toasts, the default crash handler, update
 * checking and crash reporting. Toasts come first because CrashHandler and the update flow show
 * them.
 */
package xyz.alvevik.yuyiapp.common;

import android.app.Application;

import com.hjq.toast.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;

import xyz.alvevik.yuyiapp.appupgrade.AppUpdateManager;

/**
 * 基础Application类，负责各公共类的初始化操作.
 *
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化吐司
        ToastUtils.init(this);

        // 全局异常捕获器
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

        // 初始化版本更新
        AppUpdateManager.init(this);

        // 初始化崩溃上报
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true);
    }
}
