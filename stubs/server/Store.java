// Stand-in server for the app (not the real backend): the in-memory store, seeded from stubs/server/store.json.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public static final String FILE = "stubs/server/store.json";
    /** Host part of every URL the server hands out for the item module. */
    public static final String ITEM_URL = "http://item.velvevio.test";
    public static final String SNS_URL = "http://sns.velvevio.test";

    /** The seed data (config, appUpdate, brands, sales, products, ...), changed in place by handlers. */
    public final JSONObject data;
    /** Carts by key, see cartKey. */
    public final Map<String, Cart> carts = new HashMap<>();
    /** Uploaded files by name, served at SNS_URL + "/upload/" + name. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** Last captcha code sent, by phone number (tests read it from here). */
    public final Map<String, String> captchas = new HashMap<>();
    private int nextUpload = 1;

    public Store(JSONObject data) {
        this.data = data;
        relativeTimes("sales", "start_time", "end_time");
        relativeTimes("posts", "time");
        // coupons (area mine) are read by checkout too, so their validity is made absolute here
        relativeTimes("coupons", "start_time", "end_time");
    }

    /** Times in the file are offsets in seconds from now when small (|t| < 10^9). */
    private void relativeTimes(String listKey, String... keys) {
        long now = now();
        for (JSONObject o : list(listKey)) {
            for (String key : keys) {
                long t = o.getLongValue(key);
                if (Math.abs(t) < 1000000000L) {
                    o.put(key, now + t);
                }
            }
        }
    }

    public static Store load(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return new Store(JSON.parseObject(text, Feature.OrderedField));
    }

    /** Now in seconds. */
    /** Page "page" (from 1) of "size" items; the whole list when size is not positive. */
    public static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) {
            return all;
        }
        int from = (Math.max(page, 1) - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The store's list itself (created when missing), for adding and removing entries. */
    public JSONArray array(String key) {
        list(key);
        return data.getJSONArray(key);
    }

    /** One more than the largest id in the list. */
    public long nextId(String key) {
        long max = 0;
        for (JSONObject o : list(key)) {
            max = Math.max(max, o.getLongValue("id"));
        }
        return max + 1;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A top-level object of the seed data (e.g. "config", "appUpdate"); empty when missing. */
    public JSONObject obj(String key) {
        JSONObject o = data.getJSONObject(key);
        if (o == null) {
            o = new JSONObject(true);
            data.put(key, o);
        }
        return o;
    }

    /** A top-level list of the seed data (e.g. "products"); empty when missing. */
    public List<JSONObject> list(String key) {
        JSONArray array = data.getJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            data.put(key, array);
        }
        List<JSONObject> ret = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            ret.add(array.getJSONObject(i));
        }
        return ret;
    }

    /** The entry of a top-level list with the given "id", or null. */
    public JSONObject find(String key, long id) {
        for (JSONObject o : list(key)) {
            if (o.getLongValue("id") == id) {
                return o;
            }
        }
        return null;
    }

    public JSONObject product(long id) {
        return find("products", id);
    }

    /** Carts belong to the member, or to the device uuid when the member id is 0 or empty. */
    public static String cartKey(String userId, String uuid) {
        if (userId == null || userId.length() == 0 || "0".equals(userId)) {
            return "uuid:" + uuid;
        }
        return "member:" + userId;
    }

    /** The cart for this member/uuid, created empty when new. */
    public Cart cart(String userId, String uuid) {
        String key = cartKey(userId, uuid);
        Cart cart = carts.get(key);
        if (cart == null) {
            cart = new Cart();
            carts.put(key, cart);
        }
        return cart;
    }

    /** Keeps an uploaded file and gives the URL it is served under. */
    public String addUpload(String act, String ext, byte[] bytes) {
        String name = (act == null || act.length() == 0 ? "file" : act) + "_" + (nextUpload++) + ext;
        uploads.put(name, bytes);
        return SNS_URL + "/upload/" + name;
    }

    public static class Cart {
        /** Lines of the cart: {"productId","skuId","number",...}. */
        public final List<JSONObject> items = new ArrayList<>();
        /** Last change, in seconds (0 when never changed). */
        public long updateTime;

        /** Number of pieces in the cart. */
        public int count() {
            int n = 0;
            for (JSONObject item : items) {
                n += item.getIntValue("number");
            }
            return n;
        }

        public void touch() {
            updateTime = now();
        }
    }
}
