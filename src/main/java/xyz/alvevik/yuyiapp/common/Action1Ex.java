/*
 * Callback taking one argument that may throw any checked exception.
 */
package xyz.alvevik.yuyiapp.common;

public interface Action1Ex<T> {
  void invoke(T p) throws Exception;
}
