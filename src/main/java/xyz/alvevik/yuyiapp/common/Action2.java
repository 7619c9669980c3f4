/*
 * Callback taking two arguments, returning nothing and throwing no checked exceptions.
 */
package xyz.alvevik.yuyiapp.common;

public interface Action2<T, T2> {
  void invoke(T p, T2 p2);
}
