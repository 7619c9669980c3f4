/*
 * Shows a caller-built Dialog through a DialogFragment on the top activity, so the fragment
 * manager owns its lifetime. show stops the dialog from closing on an outside touch and hands it
 * to a new fragment, whose onCreateDialog returns it. Without a dialog, a fixed AlertDialog is
 * built instead. While the view is created the window is made full screen and unfocusable, and
 * onStart makes it focusable again.
 */
package xyz.alvevik.yuyiapp.common;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import xyz.alvevik.yuyiapp.BaseActivity;
import xyz.alvevik.yuyiapp.R;

public class MyDialogFragment extends DialogFragment {
  public static String TAG = "MyDialogFragment";
  Dialog dialog;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    if (dialog != null){
      return  dialog;
    }

    // Fallback used only when no dialog was handed in. Its single button has no listener, so
    // pressing it just closes the dialog.
    return new AlertDialog.Builder(BaseActivity.topActivity)
        .setTitle("你还在码?")
          .setIcon(R.drawable.back_icon)
          .setMessage("")
          .setPositiveButton("在的", null)
          .create();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);

    if (getDialog() != null && getDialog().getWindow() != null) {
      Window window = getDialog().getWindow();
      CommonUtil.setFullScreen(window);
      WindowManager.LayoutParams lp = window.getAttributes();
      // Replaces all other window flags with this one. The custom window animation style is
      // applied next.
      lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      window.setAttributes(lp);
      window.setWindowAnimations(R.style.dialogStyle);
    }

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    if (getDialog() != null && getDialog().getWindow() != null){
      // super.onStart has already shown the dialog here, so focus is restored only after it is on
      // screen.
      getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
  }

  public static void show(Dialog dialog){

      dialog.setCanceledOnTouchOutside(false);
      final MyDialogFragment myDialogFragment = new MyDialogFragment();
      myDialogFragment.dialog = dialog;

    myDialogFragment.show(BaseActivity.topActivity.getSupportFragmentManager(), TAG);
  }
}
