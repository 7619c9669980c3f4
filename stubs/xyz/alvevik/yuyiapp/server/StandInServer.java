/*
 * Stand-in for the app's own web API server, which can't be had here: it listens on
 * 127.0.0.1:4001 and serves the calls of UserApi, WordApi2, VoiceApi and DeviceApi through
 * StandInApi, dispatching each POST by the annotations APIClient reads (@PostMapping path,
 * @RequestParam from the query, @RequestBody as JSON, @UserIdWired = the user of the
 * Authorization token, @NoLogin = no token needed). A business error answers the JSON string
 * "Exception:<message>". It also serves (GET) the tone files that stand in for text-to-speech.
 * Start: mvn -q compile exec:java -Dexec.mainClass=xyz.alvevik.yuyiapp.server.StandInServer
 */
package xyz.alvevik.yuyiapp.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ValueConstants;

import xyz.alvevik.yuyiapp.model.api.DeviceApi;
import xyz.alvevik.yuyiapp.model.api.UserApi;
import xyz.alvevik.yuyiapp.model.api.VoiceApi;
import xyz.alvevik.yuyiapp.model.api.WordApi2;
import xyz.alvevik.yuyiapp.model.common.CommonApiDefine;
import xyz.alvevik.yuyiapp.model.common.NoLogin;
import xyz.alvevik.yuyiapp.model.common.UserException;
import xyz.alvevik.yuyiapp.model.common.UserIdWired;

public class StandInServer {

    static StandInServer running;

    public final StandInApi api = new StandInApi();
    final Map<String, Method> methods = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in API server on http://127.0.0.1:4001");
    }

    /**
     * Starts the server once; later calls return the one running.
     */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            StandInServer server = new StandInServer();
            for (Class<?> intf : new Class<?>[]{UserApi.class, WordApi2.class, VoiceApi.class, DeviceApi.class}) {
                for (Method m : intf.getMethods()) {
                    server.methods.put(m.getAnnotation(PostMapping.class).value()[0], m);
                }
            }
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 4001), 0);
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            running = server;
        }
        return running;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        if (path.equals(StandInApi.voicePath)) {
            respond(exchange, 200, "audio/wav", StandInApi.tone(query.getOrDefault("text", "")));
            return;
        }
        Method method = methods.get(path);
        if (method == null || !exchange.getRequestMethod().equals("POST")) {
            respond(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        String json;
        try {
            Object result = invoke(method, query, body.toString("UTF-8"), exchange.getRequestHeaders());
            json = JSON.toJSONStringWithDateFormat(result, CommonApiDefine.dateFormat,
                    CommonApiDefine.fastJsonConfig.getSerializerFeatures());
        } catch (UserException ex) {
            json = JSON.toJSONString(CommonApiDefine.errorPrefix + ex.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
            respond(exchange, 500, "text/plain", String.valueOf(ex).getBytes(StandardCharsets.UTF_8));
            return;
        }
        respond(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    Object invoke(Method method, Map<String, String> query, String body, Headers headers) throws Exception {
        synchronized (api) {
            // The URLs the stand-in hands out point back at the address the app called.
            api.baseUrl = "http://" + headers.getFirst("Host");
            Integer userId = api.tokens.get(headers.getFirst("Authorization"));
            if (userId == null && method.getAnnotation(NoLogin.class) == null) {
                throw new UserException(CommonApiDefine.loginRequired);
            }
            Annotation[][] annotations = method.getParameterAnnotations();
            Object[] args = new Object[annotations.length];
            for (int i = 0; i < args.length; i++) {
                for (Annotation a : annotations[i]) {
                    if (a instanceof UserIdWired) {
                        args[i] = userId == null ? 0 : userId;
                        break;
                    } else if (a instanceof RequestParam) {
                        RequestParam rp = (RequestParam) a;
                        String value = query.get(rp.value());
                        if (value == null && !rp.defaultValue().equals(ValueConstants.DEFAULT_NONE)) {
                            value = rp.defaultValue();
                        }
                        args[i] = convert(value, method.getParameterTypes()[i]);
                    } else if (a instanceof RequestBody) {
                        args[i] = JSON.parseObject(body, method.getGenericParameterTypes()[i]);
                    }
                }
            }
            try {
                return method.invoke(api, args);
            } catch (InvocationTargetException ex) {
                throw ex.getCause() instanceof Exception ? (Exception) ex.getCause() : ex;
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(String value, Class<?> type) {
        if (type == int.class) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException ex) {
                throw new UserException("参数不是整数: " + value);
            }
        }
        if (type.isEnum() && value != null) {
            return Enum.valueOf((Class<Enum>) type, value);
        }
        return value;
    }

    static void respond(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
