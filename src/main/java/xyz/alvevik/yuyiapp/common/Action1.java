package xyz.alvevik.yuyiapp.common;

/**
 * 单参数无返回值的操作.
 *
 * @param <T> 参数类型.
 */
public interface Action1<T> {

    /**
     * 执行函数.
     *
     * @param t 参数.
     */
    void invoke(T t);
}
