/*
 * Holds shared constants: error message strings and one fastjson configuration, built once when
 * the class loads.
 */
package xyz.alvevik.yuyiapp.model.common;

import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.support.config.FastJsonConfig;

public class CommonApiDefine {

    public static final String systemError = "系统错误";
    public static final String loginRequired = "LOGIN_REQUIRED";

    public static final FastJsonConfig fastJsonConfig;
    static {
        fastJsonConfig = new FastJsonConfig();
        // Dates are written with the pattern set below, and repeated objects are written in full
        // instead of as references.
        fastJsonConfig.setSerializerFeatures(SerializerFeature.WriteDateUseDateFormat, SerializerFeature.DisableCircularReferenceDetect);
        fastJsonConfig.setDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static final String dateFormat = "yyyy-MM-dd HH:mm:ss";
    public static final String errorPrefix = "Exception:";

}
