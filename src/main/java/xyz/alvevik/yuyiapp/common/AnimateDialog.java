/*
 * Plays a Lottie animation full screen over the top activity in a dialog that takes no focus or
 * touches, then closes itself and runs a callback. show stores the resource, speed, horizontal
 * offset, optional background colour and callback on a new instance before showing it.
 * onCreateView then sets up the window, and onViewCreated starts playback with this dialog as the
 * animation listener. The animation ending, being cancelled or reaching its first repeat dismisses
 * the dialog, and dismiss runs the callback.
 */
package xyz.alvevik.yuyiapp.common;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;

import xyz.alvevik.yuyiapp.BaseActivity;
import xyz.alvevik.yuyiapp.R;

public class AnimateDialog extends DialogFragment implements Animator.AnimatorListener {
  public static String TAG = "AnimateDialog";
  int animationResId;
  Runnable finishCallback;

  float speed;
  float leftOffset;
  /**
   * Parsed by Color.parseColor, so it must be a form that method accepts, such as "#80000000", or
   * it throws. Null leaves the window transparent.
   */
  String backgroudColor;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_full_screen_animate,container, false);

    if (getDialog() != null && getDialog().getWindow() != null) {
      Window window = getDialog().getWindow();
      if (backgroudColor != null){
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor(backgroudColor)));
      } else {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      }
      window.getDecorView().setPadding(0, 0, 0, 0);
      WindowManager.LayoutParams lp = window.getAttributes();
      // Assigns rather than adds these flags, so the window neither takes focus nor receives
      // touches, and input reaches the activity beneath it.
      lp.flags =
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL ;
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
      lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
      window.setAttributes(lp);
    }

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    LottieAnimationView lottieAnimationView = view.findViewById(R.id.animationView);

    // leftOffset is a fraction of screen width: 0.25 on a 1080-pixel-wide display moves the
    // animation 270 pixels right, and a negative value moves it left. Zero skips the shift.
    if (this.leftOffset != 0){
      float leftOffsetPx = CommonUtil.getDisplayMetrics().widthPixels * this.leftOffset;

      lottieAnimationView.setTranslationX((int)leftOffsetPx);
    }

    lottieAnimationView.setAnimation(this.animationResId);
    lottieAnimationView.setSpeed(this.speed);
    lottieAnimationView.addAnimatorListener(this);
    lottieAnimationView.playAnimation();
  }

  public static void show(int animationResId, float speed, float left, String backgroudColor, Runnable finishCallback){
    final AnimateDialog animateDialog = new AnimateDialog();
    animateDialog.animationResId = animationResId;
    animateDialog.finishCallback = finishCallback;
    animateDialog.speed = speed;
    animateDialog.leftOffset = left;
    animateDialog.backgroudColor = backgroudColor;
    animateDialog.show(BaseActivity.topActivity.getSupportFragmentManager(), TAG);
  }

  @Override
  public void dismiss() {
    super.dismiss();
    // Runs on every dismiss, after the dialog is closed, whether the animation ended or was cut
    // short.
    if (finishCallback != null){
      finishCallback.run();
    }
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    this.dismiss();
  }

  @Override
  public void onAnimationStart(Animator animation) {

  }

  @Override
  public void onAnimationCancel(Animator animation) {
    this.dismiss();
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
    // A repeat also dismisses the dialog, so a looping animation plays a single cycle.
    this.dismiss();
  }
}
