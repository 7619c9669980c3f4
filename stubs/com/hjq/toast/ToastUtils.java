/*
 * Stand-in for the toast library com.hjq.toast, which no registry here serves: the two members the
 * app calls, showing a real Toast from any thread.
 */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    static Application application;
    static Handler handler;

    public static void init(Application application) {
        ToastUtils.application = application;
        handler = new Handler(Looper.getMainLooper());
    }

    public static void show(CharSequence text) {
        handler.post(() -> Toast.makeText(application, text, Toast.LENGTH_SHORT).show());
    }
}
