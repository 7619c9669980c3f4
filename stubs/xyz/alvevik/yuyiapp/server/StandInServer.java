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

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ValueConstants;

import xyz.alvevik.yuyiapp.common.APIClient;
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

    final NanoHTTPD http = new NanoHTTPD("127.0.0.1", APIClient.port) {
        @Override
        public Response serve(IHTTPSession session) {
            return StandInServer.this.serve(session);
        }
    };

    StandInServer() {
        for (Class<?> intf : new Class<?>[]{UserApi.class, WordApi2.class, VoiceApi.class, DeviceApi.class}) {
            for (Method m : intf.getMethods()) {
                methods.put(m.getAnnotation(PostMapping.class).value()[0], m);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in API server on http://127.0.0.1:" + APIClient.port);
    }

    /**
     * Starts the server once; later calls return the one running.
     */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            StandInServer server = new StandInServer();
            server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
            running = server;
        }
        return running;
    }

    Response serve(IHTTPSession session) {
        // APIClient's paths come as "//user/me": slashes are merged, as the app's server does.
        String path = session.getUri().replaceAll("/+", "/");
        Map<String, String> query = new HashMap<>();
        for (Map.Entry<String, List<String>> parameter : session.getParameters().entrySet()) {
            query.put(parameter.getKey(), parameter.getValue().get(0));
        }
        if (path.equals(StandInApi.voicePath)) {
            byte[] wav = StandInApi.tone(query.getOrDefault("text", ""));
            return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "audio/wav", new ByteArrayInputStream(wav), wav.length);
        }
        Method method = methods.get(path);
        if (method == null || session.getMethod() != NanoHTTPD.Method.POST) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
        }
        String json;
        try {
            Map<String, String> files = new HashMap<>();
            session.parseBody(files);
            Object result = invoke(method, query, files.get("postData"), session.getHeaders());
            json = JSON.toJSONStringWithDateFormat(result, CommonApiDefine.dateFormat,
                    CommonApiDefine.fastJsonConfig.getSerializerFeatures());
        } catch (UserException ex) {
            json = JSON.toJSONString(CommonApiDefine.errorPrefix + ex.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
            return NanoHTTPD.newFixedLengthResponse(Response.Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, String.valueOf(ex));
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", json);
    }

    Object invoke(Method method, Map<String, String> query, String body, Map<String, String> headers) throws Exception {
        synchronized (api) {
            // The URLs the stand-in hands out point back at the address the app called.
            api.baseUrl = "http://" + headers.get("host");
            Integer userId = api.tokens.get(headers.get("authorization"));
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
                        // Unlike Spring MVC, which answers 400 Bad Request when a required
                        // @RequestParam is missing, this stub goes on. A String parameter receives
                        // null. An int parameter fails in convert with a UserException, which is
                        // answered as an error string with status 200.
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
        // Only int and enum types are converted here, where Spring MVC's binding converts other
        // types too. A parameter of any other non-String type receives the raw String, so the
        // reflective call throws IllegalArgumentException and the request gets status 500. An
        // unknown enum name also gets 500, where Spring answers 400.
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
}
