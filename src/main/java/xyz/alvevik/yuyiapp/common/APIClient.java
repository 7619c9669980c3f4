/*
 * Turns a Java interface whose methods carry Spring mapping annotations into an HTTP client
 * through a dynamic proxy. Each call on the proxy becomes a POST to the fixed scheme, host and
 * port. The @PostMapping path becomes the URL path, @RequestParam arguments become query
 * parameters and a @RequestBody argument is sent as JSON. The response text is checked for the
 * server's error marker, which becomes a UserException, and is otherwise parsed into the method's
 * return type. The static token is shared by all proxies and sent with every request.
 */
package xyz.alvevik.yuyiapp.common;

import com.alibaba.fastjson.JSON;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import xyz.alvevik.yuyiapp.model.common.CommonApiDefine;
import xyz.alvevik.yuyiapp.model.common.UserException;

/**
 * 客户端调用webAPI的客户端.
 *
 */
public class APIClient {

    /**
     * Raw-body form of the error marker, including the opening quote, because error responses
     * arrive as a JSON string literal; it is matched before the body is parsed.
     */
    static final String errorPrefix = "\"Exception:";

    /**
     * 服务器端主机, 可由系统属性yuyi.api.host指定.
     */
    public final static String host = System.getProperty("yuyi.api.host", "203.0.113.10");

    /**
     * 服务器端端口号.
     */
    public final static int port = 4001;

    /**
     * scheme.
     */
    public final static String scheme = "http";

    /**
     * 登录令牌.
     */
    public static String token;

    /**
     * One OkHttpClient is shared by every proxy, so all calls reuse its connection pool.
     */
    static OkHttpClient client;

    static {
        client = new OkHttpClient();
    }

    static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");

    /**
     * 获取WEB API接口对象.
     *
     * @param intf API接口声明.
     * @param <T>  接口泛型.
     * @return Web API接口对象.
     */
    public static <T> T getAPI(Class<T> intf) {
        // The handler holds no state, so one per proxy is cheap; the proxy implements only intf,
        // which internalInvoke relies on when it reads getInterfaces()[0].
        return (T) Proxy.newProxyInstance(intf.getClassLoader(), new Class[]{intf}, new MyInvocationHandler());
    }

    public static class MyInvocationHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Checked throwables are wrapped in RuntimeException because the interface methods
            // declare none, and the proxy would otherwise surface them as
            // UndeclaredThrowableException.
            try {
                return internalInvoke(proxy, method, args);
            } catch (Throwable e) {
                if (e instanceof RuntimeException) {
                    throw e;
                } else {
                    throw new RuntimeException(e);
                }
            }
        }

        Object internalInvoke(Object proxy, Method method, Object[] args) throws Throwable {
            Class<?> intf = proxy.getClass().getInterfaces()[0];
            String methodName = method.getName();
            List<Method> list = new ArrayList<>();
            // Methods are resolved by name only; two interface methods that share a name make
            // every call to that name fail.
            for (Method m : intf.getMethods()) {
                if (m.getName().equals(methodName)) {
                    list.add(m);
                }
            }
            if (list.size() >= 2) {
                throw new RuntimeException("检测到2个重名的接口方法");
            }
            Method m = list.get(0);

            HttpUrl.Builder builder = new HttpUrl.Builder();
            builder.scheme(scheme).host(host);
            builder.port(port);
            String url = m.getAnnotation(PostMapping.class).value()[0];
            builder.addEncodedPathSegments(url);

            // Stays "{}" when no argument carries @RequestBody or that argument is null, so a body
            // is always sent.
            String json = "{}";
            Annotation[][] as = m.getParameterAnnotations();
            for (int i = 0; args != null && i < args.length; i++) {
                // A null argument adds no query parameter and leaves the body unchanged.
                if (args[i] == null) {
                    continue;
                }
                for (Annotation a : as[i]) {
                    if (a instanceof RequestParam) {
                        RequestParam rp = (RequestParam) a;
                        String pn = rp.value();
                        builder.addQueryParameter(pn, args[i].toString());
                        break;
                    } else if (a instanceof RequestBody) {
                        json = JSON.toJSONStringWithDateFormat(args[i],
                                CommonApiDefine.fastJsonConfig.getDateFormat(),
                                CommonApiDefine.fastJsonConfig.getSerializerFeatures());
                    }
                }
            }

            // The request is always a POST with a JSON body, even when all data travels in the
            // query string; a null token is sent as an empty Authorization header.
            okhttp3.RequestBody rb = okhttp3.RequestBody.create(jsonMediaType, json);
            Request req = new Request.Builder()
                    .url(builder.build())
                    .header("Authorization", token != null ? token : "")
                    .post(rb).build();

            String retString;
            // Try-with-resources closes the response once the body is read; any status other than
            // 200, including other 2xx codes, is treated as an error.
            try (Response response = client.newCall(req).execute()) {
                if (response.code() != 200) {
                    throw new RuntimeException("服务错误, http code: " + response.code());
                }
                if (response.body() == null) {
                    throw new RuntimeException("服务错误, 返回体为null");
                }
                retString = response.body().string();
            }
            if (retString.startsWith(errorPrefix)) {
                // 解析后的字符串已去掉引号, 只剩"Exception:"前缀
                retString = JSON.parseObject(retString, String.class);
                // The message is the text after the prefix length defined in CommonApiDefine.
                String msg = retString.substring(CommonApiDefine.errorPrefix.length());
                throw new UserException(msg);
            }

            Class<?> retType = method.getReturnType();
            Object retObject;

            // A List return type is parsed as an array of its declared element type, so
            // List<CourseInfo> reads each element as CourseInfo; any other type is parsed as one
            // object with the shared parser config.
            if (retType == List.class) {
                ParameterizedType t = (ParameterizedType) method.getGenericReturnType();
                retType = (Class<?>) t.getActualTypeArguments()[0];
                retObject = JSON.parseArray(retString, retType, CommonApiDefine.fastJsonConfig.getParserConfig());
            } else {
                retObject = JSON.parseObject(retString, retType, CommonApiDefine.fastJsonConfig.getParserConfig());
            }

            return retObject;
        }
    }
}
