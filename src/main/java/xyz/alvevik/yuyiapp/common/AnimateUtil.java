/*
 * Short one-shot view animations. shake, large and active all go through start, which sets a 200
 * ms duration and a one-cycle interpolator. The property therefore swings out and back and
 * finishes at its starting value rather than staying at the end value. rotate is a two-stage flip
 * with a callback between the stages.
 */
package xyz.alvevik.yuyiapp.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;

public class AnimateUtil {
  public static void shake(View target){
    // Keyframes at 0, +5 dp and -5 dp. The cycle interpolator runs the fraction 0 to 1, back
    // through 0 to -1, and finally to 0, so the view ends at translationX 0.
    ObjectAnimator o = ObjectAnimator.ofFloat(target, "translationX",
        0, CommonUtil.dpToPx(5), -CommonUtil.dpToPx(5));
    start(o, 200);
  }

  public static void large(View target) {
    large(target,1.1f);
  }

  /**
   * The negative half of the cycle extrapolates past the start. With scale 1.1 the view grows to
   * 1.1, shrinks to 0.9, and ends at 1.
   */
  public static void large(View target, float scale){
    ObjectAnimator o = ObjectAnimator.ofPropertyValuesHolder(
        target,
        PropertyValuesHolder.ofFloat(View.SCALE_X.getName(), 1f, scale),
        PropertyValuesHolder.ofFloat(View.SCALE_Y.getName(), 1f, scale)
    );
    start(o, 200);
  }

  public static void active(View target){

    ObjectAnimator o = ObjectAnimator.ofPropertyValuesHolder(
      target,
      PropertyValuesHolder.ofFloat(View.SCALE_Y.getName(), 1f, 1.05f)
    );
    start(o, 200);
  }

  public static void rotate(View target, boolean coverFromRightToLeft, Runnable viewUpdateCallback){

    ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotationY",  coverFromRightToLeft ? new float[]{90, 0} : new float[]{-90, 0});
    animator.setDuration(200);
    animator.setInterpolator(new DecelerateInterpolator());


    // Runs first and turns the view edge-on, where the content change made in the listener cannot
    // be seen. animator then brings it back to face front from the opposite side, 400 ms in all.
    ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "rotationY",  coverFromRightToLeft ? new float[]{0, -90}     : new float[]{0, 90});
    animator2.setDuration(200);
    animator2.setInterpolator(new DecelerateInterpolator());
    animator2.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (viewUpdateCallback != null) {
          viewUpdateCallback.run();
        }

        animator.start();
      }
    });

    animator2.start();
  }

  /**
   * CycleInterpolator(1) gives sin(2πt), which is 0 at the end, so each animation finishes on its
   * first keyframe value.
   */
  static void start(ObjectAnimator objectAnimator, int duration) {
    objectAnimator.setDuration(duration);
    objectAnimator.setInterpolator(new CycleInterpolator(1));
    objectAnimator.start();
  }
}
