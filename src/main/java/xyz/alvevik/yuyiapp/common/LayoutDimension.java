package xyz.alvevik.yuyiapp.common;

/**
 * 布局操作的维度.
 *
 */
public enum LayoutDimension {

    /**
     * 宽度.
     */
    WIDTH,

    /**
     * 高度.
     */
    HEIGHT
}
