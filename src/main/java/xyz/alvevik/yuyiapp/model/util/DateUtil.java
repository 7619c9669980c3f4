package xyz.alvevik.yuyiapp.model.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期操作类.
 */
public class DateUtil {

    /**
     * 按格式输出日期.
     *
     * @param date    日期.
     * @param pattern 格式, 如"yyyy-MM-dd".
     * @return 日期文本.
     */
    public static String toString(Date date, String pattern) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
        // uses the default locale and time zone.
        return new SimpleDateFormat(pattern).format(date);
    }
}
