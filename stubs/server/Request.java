// Stand-in server for the app (not the real backend): one decoded call {classname, method, params, user}.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Request {
    public final String classname;
    public final String method;
    public final String user;
    /** Positional params; a non-array "params" is wrapped as a one-item array. */
    public final JSONArray params;
    /** Set by a handler to add "event" to the answer. */
    public String event;

    public Request(JSONObject data) {
        classname = data.getString("classname");
        method = data.getString("method");
        user = data.getString("user");
        Object p = data.get("params");
        if (p instanceof JSONArray) {
            params = (JSONArray) p;
        } else {
            params = new JSONArray();
            if (p != null) {
                params.add(p);
            }
        }
    }

    public Object arg(int i) {
        return i < params.size() ? params.get(i) : null;
    }

    /** Item i as text, or null when missing. */
    public String str(int i) {
        Object o = arg(i);
        return o == null ? null : o.toString();
    }

    /** Item i as a number, 0 when missing or empty. */
    public long longArg(int i) {
        String s = str(i);
        if (s == null || s.trim().length() == 0) {
            return 0;
        }
        return Long.parseLong(s.trim());
    }

    public int intArg(int i) {
        return (int) longArg(i);
    }

    /** Item i as a JSON object; the app often sends it as a JSON string. */
    public JSONObject json(int i) {
        Object o = arg(i);
        if (o instanceof JSONObject) {
            return (JSONObject) o;
        }
        if (o == null || o.toString().trim().length() == 0) {
            return new JSONObject();
        }
        return JSON.parseObject(o.toString());
    }
}
