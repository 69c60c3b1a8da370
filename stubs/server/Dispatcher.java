// Stand-in server for the app (not the real backend): routes {classname, method} to a module's public method.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A module is a plain object; each server method is a public method
 * "Object name(Request req) throws ApiException" whose name is the app's method name.
 * The returned object (JSONObject, JSONArray, String, ...) becomes "result".
 * Besides the registered modules, each area's file (HomeApi, ProductApi, ...) holds a public static nested class per
 * classname (e.g. HomeApi.Item); the first of them that has the method answers.
 */
public class Dispatcher {
    private static final Map<String, Object> modules = new HashMap<>();
    private static final String[] AREAS = {"HomeApi", "ProductApi", "CheckoutApi", "AccountApi", "MineApi", "CommunityApi"};

    static {
        // classname as the app sends it -> module
        register("Item", new ItemApi());
        register("cart", new CartApi());
    }

    public static synchronized void register(String classname, Object module) {
        modules.put(classname, module);
    }

    /** Handles one request envelope (the JSON text the app sends) and gives the answer JSON text. */
    public static String handle(String text) {
        return answer(text).toJSONString();
    }

    static JSONObject answer(String text) {
        Request req;
        try {
            JSONObject envelope = JSON.parseObject(text);
            req = new Request(envelope.getJSONObject("data"));
        } catch (Exception e) {
            return fail(2, "bad request");
        }
        Object module;
        synchronized (Dispatcher.class) {
            module = modules.get(req.classname);
        }
        Method m = null;
        if (module != null) {
            try {
                m = module.getClass().getMethod(String.valueOf(req.method), Request.class);
            } catch (NoSuchMethodException e) {
                m = null;
            }
        }
        for (int i = 0; m == null && i < AREAS.length; i++) {
            try {
                Class<?> area = Class.forName("server." + AREAS[i] + "$" + req.classname);
                m = area.getMethod(String.valueOf(req.method), Request.class);
                module = area.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                m = null;
            }
        }
        if (m == null) {
            return fail(1, "unknown method " + req.classname + "." + req.method);
        }
        try {
            Object result;
            // one call at a time, so handlers need no locking of their own
            synchronized (StoreServer.store()) {
                result = m.invoke(module, req);
            }
            JSONObject ok = new JSONObject(true);
            ok.put("code", 0);
            ok.put("result", result);
            if (req.event != null) {
                ok.put("event", req.event);
            }
            return ok;
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof ApiException) {
                return fail(((ApiException) cause).getCode(), cause.getMessage());
            }
            cause.printStackTrace();
            return fail(2, "server error: " + cause);
        } catch (Exception e) {
            e.printStackTrace();
            return fail(2, "server error: " + e);
        }
    }

    static JSONObject fail(int code, String msg) {
        JSONObject json = new JSONObject(true);
        json.put("code", code);
        json.put("msg", msg);
        return json;
    }
}
