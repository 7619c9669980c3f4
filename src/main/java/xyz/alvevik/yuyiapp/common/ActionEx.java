/*
 * Argument-free callback that may throw any checked exception, run by MyMediaPlayer.runOnBackend.
 */
package xyz.alvevik.yuyiapp.common;

public interface ActionEx {
  void invoke() throws Exception;
}
