/*
 * Guards a submit button against repeated taps by disabling it for about three seconds.
 */
package xyz.alvevik.yuyiapp.common;

import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xyz.alvevik.yuyiapp.BaseActivity;

/**
 * 工具类, 处理一些与Submitbtn相关的通用操作.
 *
 */
public class SubmitingUtil {

    /**
     * 后台线程池.
     */
    static ExecutorService backend = Executors.newSingleThreadExecutor();

    /**
     * 判断是否正在重复提交.
     *
     * @param btn 提交按钮的对象.
     * @return 是否正在提交.
     */
    public static boolean isSubmitting(View btn){
        // A disabled button means a submit is already in progress, and true reports that to the
        // caller.
        if(!btn.isEnabled()){
            return true;
        }
        // All re-enable tasks share one thread and run in turn, so a second button tapped right
        // after the first comes back after about six seconds; re-enabling is posted to the current
        // top activity's UI thread.
        backend.execute(()->{
            try {
                Thread.sleep(3 * 1000);
            } catch (InterruptedException e) {
                return;
            }
            BaseActivity.topActivity.runOnUiThread(() -> btn.setEnabled(true));
        });
        btn.setEnabled(false);
        return false;
    }
}
