/*
 * Pulses a set of views again and again to draw the eye. One static countdown timer ticks every 3
 * seconds, and each tick queues a pass on a single background thread. The pass waits 300 ms before
 * each view, then posts a short vertical scale pulse for it to the UI thread. startActive swaps in
 * new views and the current top activity, then restarts the timer.
 */
package xyz.alvevik.yuyiapp.common;

import android.os.CountDownTimer;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xyz.alvevik.yuyiapp.BaseActivity;

public class ActiveUtil extends CountDownTimer{
  static ExecutorService backend = Executors.newSingleThreadExecutor();

  public ActiveUtil(){
    super(Integer.MAX_VALUE * 10L, 3000);
  }

  static ActiveUtil activeUtil = new ActiveUtil();

  View[] views;
  BaseActivity activity;

  public static void startActive(View... views){
    activeUtil.views = views;
    activeUtil.activity = BaseActivity.topActivity;

    backend.execute(()->{
      activeUtil.cancel();
      activeUtil.start();
    });
  }

  void active(){

    BaseActivity activity = this.activity;

    for (View view : this.views) {
      try {
        Thread.sleep(300);
      } catch (InterruptedException e) {
        return;
      }

      // A pass ends once another activity is on top, so views of a screen that was left are not
      // touched.
      if (activity != BaseActivity.topActivity){
        return;
      }

      BaseActivity.topActivity.runOnUiThread(() -> {

        // Disabled or hidden views are skipped but still cost their 300 ms wait.
        if (view.isEnabled() && view.getVisibility() == View.VISIBLE) {
          AnimateUtil.active(view);
        }

      });
    }
  }

  @Override
  public void onTick(long millisUntilFinished) {

    ActiveUtil.backend.execute(() -> {
      active();
    });

  }

  @Override
  public void onFinish() {

  }
}
