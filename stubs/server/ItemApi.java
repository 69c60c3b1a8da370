// Stand-in server for the app (not the real backend): the "Item" module (config, app update, products).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class ItemApi {

    private Store store() {
        return StoreServer.store();
    }

    /** params[0] = JSON string {"type":"app"}; answers {"config":{...}} with every value as text. */
    public Object getConfigDataByType(Request req) throws ApiException {
        String type = req.json(0).getString("type");
        JSONObject config = store().obj("config").getJSONObject(String.valueOf(type));
        if (config == null) {
            throw new ApiException(2, "unknown config type " + type);
        }
        JSONObject out = new JSONObject(true);
        for (String key : config.keySet()) {
            out.put(key, text(config.get(key)));
        }
        JSONObject ret = new JSONObject(true);
        ret.put("config", out);
        return ret;
    }

    /** params = config ids (e.g. [193]); answers [{"id","name","value"}] with value as JSON text. */
    public Object getConfigData(Request req) {
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < req.params.size(); i++) {
            ids.add(req.longArg(i));
        }
        JSONArray ret = new JSONArray();
        for (JSONObject entry : store().list("configData")) {
            if (ids.contains(entry.getLongValue("id"))) {
                JSONObject out = new JSONObject(true);
                out.putAll(entry);
                out.put("value", text(entry.get("value")));
                ret.add(out);
            }
        }
        return ret;
    }

    /**
     * params = [installed version, platform]. Answers the stored update info when it is newer than
     * the installed version, else the same info carrying the installed version (no update).
     */
    public Object getAppUpdateInfo(Request req) {
        JSONObject info = store().obj("appUpdate");
        String installed = req.str(0);
        JSONObject ret = new JSONObject(true);
        ret.putAll(info);
        if (installed != null && installed.length() > 0
                && compareVersions(info.getString("version"), installed) <= 0) {
            ret.put("version", installed);
        }
        return ret;
    }

    static int compareVersions(String a, String b) {
        String[] pa = String.valueOf(a).split("\\.");
        String[] pb = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? number(pa[i]) : 0;
            int y = i < pb.length ? number(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Objects and arrays as their JSON text, other values as plain text. */
    static String text(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return ((com.alibaba.fastjson.JSON) value).toJSONString();
        }
        return value.toString();
    }
}
