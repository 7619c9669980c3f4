/*
 * Plays one audio clip at a time through a single static MediaPlayer. Player work is done on one
 * background thread, so requests take effect in the order they were made. Each clip is an action
 * that configures a fresh player before it is prepared and started. play either queues the clip or
 * stops everything and plays it at once. onCompletion releases the player and starts the next
 * queued clip, or runs the callback from setOnCompleteCallback when the queue is empty.
 */
package xyz.alvevik.yuyiapp.common;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xyz.alvevik.yuyiapp.BaseActivity;

public class MyMediaPlayer implements MediaPlayer.OnCompletionListener {
  static MediaPlayer mediaPlayer;
  static Runnable onCompleteCallback;

  static MyMediaPlayer myMediaPlayer = new MyMediaPlayer();
  static Queue<Action1Ex<MediaPlayer>> mediaQueue = new LinkedList<>();

  static ExecutorService backend = Executors.newSingleThreadExecutor();

  /**
   * Failures never reach the caller. An IOException whose message contains that code is retried
   * once after 200 ms; every other failure, and a failed retry, is only logged.
   */
  static void runOnBackend(ActionEx action){
    backend.execute(() -> {
      try{
        action.invoke();
      } catch (Exception e){
          if (e instanceof IOException && e.getMessage().contains("0xFFFFFF8E")) {
            try {
              Thread.sleep(200);
            } catch (InterruptedException ie) {
              return;
            }
            try{
              action.invoke();
              return;
            }  catch (Exception ex){
              Log.e("MyMediaPlayer", "播放错误", ex);
            }
          }
        Log.e("MyMediaPlayer", "播放错误", e);
      }
    });
  }

  public static void play(Action1Ex<MediaPlayer> action, boolean cancelCurrent) {

    // Cleared on the caller's thread ahead of this clip's backend task. A later
    // setOnCompleteCallback queues its check behind that task and so sees this clip as playing.
    onCompleteCallback = null;

    runOnBackend(() -> {

      // The clip is queued only when something is playing and cancelCurrent is true. Otherwise the
      // queue is cleared, the current clip is stopped and this one starts at once.
      if (isPlaying() && cancelCurrent) {
        mediaQueue.offer(action);
      } else {
        innerStop();
        innerPlay(action);
      }
    });
  }

  private static void innerPlay(Action1Ex<MediaPlayer> action) throws Exception {

    // Each clip gets a new player. innerStop or onCompletion has already released the previous one
    // on every path to here.
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setOnCompletionListener(myMediaPlayer);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
    } else {
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }
    try {
      // The action only configures the player, for example by setting its data source. prepare is
      // synchronous and runs on the backend thread.
      action.invoke(mediaPlayer);
      mediaPlayer.prepare();
      mediaPlayer.start();
    } catch (Exception e) {
      // A clip that fails to open frees the player, so it is not reported as playing.
      releasePlayer();
      throw e;
    }
  }

  public static boolean isPlaying() {
    // Counts a clip as playing from innerPlay until onCompletion or innerStop releases it, and
    // also while clips wait in the queue.
    return mediaPlayer != null || mediaQueue.size() > 0;
  }

  public static void stop() {
    onCompleteCallback = null;

    runOnBackend(() -> {
      try {
        innerStop();
      } catch (Exception e) {
        Log.e("MyMediaPlayer", "播放错误", e);
      }
    });

  }

  static void innerStop(){

    // Queued clips are dropped too, so stopping ends the whole sequence and not just the current
    // clip.
    mediaQueue.clear();

    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
    }

    releasePlayer();
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    releasePlayer();
    Action1Ex<MediaPlayer> action = mediaQueue.poll();

    if (action != null) {
      // The next clip is started through the backend so its prepare stays in order with other
      // requests.
      runOnBackend(() -> innerPlay(action));
    } else {

      if (onCompleteCallback != null) {
        onCompleteCallback.run();
      }
    }
  }

  static void releasePlayer(){
    if (mediaPlayer != null){
      // Nulls the field before reset and release, so isPlaying turns false at once and a second
      // call finds nothing to release.
      MediaPlayer tempMediaPlayer = mediaPlayer;
      mediaPlayer = null;
      tempMediaPlayer.reset();
      tempMediaPlayer.release();
    }
  }

  /**
   * Checked on the backend thread after the clips asked for before it; runs the callback on the
   * main thread at once when nothing is playing or queued.
   */
  public static void setOnCompleteCallback(Runnable completeCallback) {
    runOnBackend(() -> {
      if (isPlaying()) {
        onCompleteCallback = completeCallback;
      } else {
        if (completeCallback != null){
          BaseActivity.topActivity.runOnUiThread(completeCallback);
        }
      }
    });
  }
}
