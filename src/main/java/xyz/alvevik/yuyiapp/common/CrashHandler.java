/*
 * Shows failures to the user instead of only logging them, both as the default uncaught-exception
 * handler and when background tasks pass caught exceptions to handleException. UserException
 * messages are spoken or toasted; any other throwable is logged and toasted with its class name
 * and message.
 */
package xyz.alvevik.yuyiapp.common;

import android.util.Log;

import com.hjq.toast.ToastUtils;

import xyz.alvevik.yuyiapp.BaseActivity;
import xyz.alvevik.yuyiapp.LoginActivity;
import xyz.alvevik.yuyiapp.model.common.CommonApiDefine;
import xyz.alvevik.yuyiapp.model.common.UserException;
import xyz.alvevik.yuyiapp.model.enums.VoiceEmotion;

/**
 * 全局APP异常捕捉器.
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        handleException(e);
    }

    /**
     * 处理异常.
     *
     * @param e 异常对象.
     */
    public static void handleException(Throwable e){
        if (e instanceof UserException) {
            // 业务逻辑异常.
            String msg = e.getMessage();
            // The login-required message clears the shared token before opening the login screen,
            // so later requests send an empty Authorization header.
            if (msg.equals(CommonApiDefine.loginRequired)) {
                msg = "登录失效, 请重新登录.";
                APIClient.token = null;
                BaseActivity.startActivity(LoginActivity.class);
                ToastUtils.show(msg);
            } else {
                VoiceUtil.toastAnPlay(VoiceEmotion.neutral, msg);
            }
        } else {
            Log.e("CrashHandler", "未知错误", e);
            String msg = String.format("未知错误, %s: %s", e.getClass().getSimpleName(), e.getMessage());
            ToastUtils.show(msg);
        }
    }
}
