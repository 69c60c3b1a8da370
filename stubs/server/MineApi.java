// Stand-in server for the app (not the real backend): area "mine" — addresses, coupons, points, likes, browsing history, partner program.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Store keys (see store.json "_comment_mine"): addresses, couponTypes, coupons, couponCodes, memberPoints,
 * favoriteProducts, favoriteSales, tarentos, partnerApplications, tarentoSales, tarentoCashFlow.
 * Every list entry carries the member id it belongs to ("memberId", or "member_id" for the partner lists).
 */
public class MineApi {
    /** Province/city/district tree the app's city picker reads; the server maps picked names to ids with it. */
    static final String AREA_FILE = "src/main/assets/area.json";
    private static JSONArray areas;
    private static Store timesResolvedFor;

    static Store store() {
        Store store = StoreServer.store();
        if (timesResolvedFor != store) {
            timesResolvedFor = store;
            relativeTimes(store, "coupons", "exchange_time");
            relativeTimes(store, "favoriteProducts", "time");
            relativeTimes(store, "favoriteSales", "time");
            relativeTimes(store, "partnerApplications", "time");
            relativeTimes(store, "tarentoSales", "time");
            relativeTimes(store, "tarentoCashFlow", "time");
        }
        return store;
    }

    /** Seed times with 0 < |t| < 10^9 are seconds from now (0 stays "none"). */
    private static void relativeTimes(Store store, String listKey, String... keys) {
        long now = Store.now();
        for (JSONObject o : store.list(listKey)) {
            for (String key : keys) {
                long t = o.getLongValue(key);
                if (t != 0 && Math.abs(t) < 1000000000L) {
                    o.put(key, now + t);
                }
            }
        }
    }

    // ---- helpers ----



    /** The member id of a request; 0, empty or not a number means not logged in. */
    static long memberId(Object value) throws ApiException {
        long id = 0;
        if (value != null) {
            try {
                id = Long.parseLong(value.toString().trim());
            } catch (NumberFormatException e) {
                id = 0;
            }
        }
        if (id <= 0) {
            throw new ApiException(2, "请先登录");
        }
        return id;
    }

    static List<JSONObject> ofMember(String key, String memberKey, long memberId) {
        List<JSONObject> ret = new ArrayList<>();
        for (JSONObject o : store().list(key)) {
            if (o.getLongValue(memberKey) == memberId) {
                ret.add(o);
            }
        }
        return ret;
    }

    static String date(String format, long seconds) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(seconds * 1000));
    }

    static BigDecimal money(Object value) {
        if (value == null || value.toString().trim().length() == 0) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(value.toString().trim());
    }

    static String money2(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static boolean empty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** A product as the app's product lists read it (ListBean). */
    static JSONObject productItem(JSONObject product) {
        JSONObject ret = new JSONObject(true);
        ret.put("id", product.getLongValue("id"));
        ret.put("product_id", product.getLongValue("id"));
        ret.put("pname", product.getString("name"));
        ret.put("pic", product.getString("pic"));
        ret.put("short_desc", product.getString("description"));
        ret.put("market_price", money(product.get("market_price")).doubleValue());
        ret.put("price", money(product.get("price")).doubleValue());
        ret.put("show_price", product.getString("price"));
        int stock = 0;
        JSONArray skus = product.getJSONArray("skus");
        for (int i = 0; skus != null && i < skus.size(); i++) {
            stock += skus.getJSONObject(i).getIntValue("stock");
        }
        ret.put("stock", stock);
        ret.put("totalStock", stock);
        JSONObject warehouse = store().find("warehouses", product.getLongValue("warehouseId"));
        if (warehouse != null) {
            JSONObject info = new JSONObject(true);
            info.put("id", warehouse.getLongValue("id"));
            info.put("name", warehouse.getString("name"));
            info.put("show_title", warehouse.getString("name"));
            info.put("country_cn", warehouse.getString("country"));
            info.put("country_en", warehouse.getString("country"));
            ret.put("warehouseInfo", info);
        }
        return ret;
    }

    /** A sale (brand event) as the app's sale lists read it (TeMaiBean). */
    static JSONObject saleItem(JSONObject sale) {
        long now = Store.now();
        long start = sale.getLongValue("start_time");
        long end = sale.getLongValue("end_time");
        JSONObject ret = new JSONObject(true);
        ret.put("id", sale.getLongValue("id"));
        ret.put("title", sale.getString("title"));
        ret.put("pic", sale.getString("pic"));
        ret.put("discount", sale.getString("discount"));
        ret.put("start_time", start);
        ret.put("end_time", end);
        ret.put("nowTime", now);
        ret.put("isStarting", start <= now && now < end ? 1 : 0);
        ret.put("brandid", sale.getLongValue("brandId"));
        ret.put("adType", 0);
        ret.put("tag", false);
        return ret;
    }

    // ---- area tree ----

    static synchronized JSONArray areas() {
        if (areas == null) {
            try {
                areas = JSON.parseArray(new String(Files.readAllBytes(Paths.get(AREA_FILE)), StandardCharsets.UTF_8));
            } catch (IOException e) {
                areas = new JSONArray();
            }
        }
        return areas;
    }

    static JSONObject byName(JSONArray list, String name) {
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            if (o.getString("name").equals(name)) {
                return o;
            }
        }
        return null;
    }

    /** Ids of province, city and district by name (0 where the name is not in the tree). */
    static long[] areaIds(String province, String city, String district) {
        long[] ids = new long[3];
        JSONObject p = byName(areas(), province);
        JSONObject c = p == null ? null : byName(p.getJSONArray("sub"), city);
        JSONObject d = c == null ? null : byName(c.getJSONArray("sub"), district);
        ids[0] = p == null ? 0 : p.getLongValue("id");
        ids[1] = c == null ? 0 : c.getLongValue("id");
        ids[2] = d == null ? 0 : d.getLongValue("id");
        return ids;
    }

    // ---- addresses ----

    public static class Address {

        /** The whole address text: province, city and district run together, a space, then the street. */
        static String fullArea(JSONObject a) {
            return a.getString("province") + a.getString("city") + a.getString("district") + " " + a.getString("street");
        }

        static JSONObject answer(JSONObject a) {
            JSONObject ret = new JSONObject(true);
            ret.put("id", a.getLongValue("id"));
            ret.put("name", a.getString("name"));
            ret.put("mobile", a.getString("mobile"));
            ret.put("idcard", a.getString("idcard"));
            ret.put("area", fullArea(a));
            ret.put("is_default", a.getIntValue("is_default"));
            ret.put("province", a.getString("province"));
            ret.put("city", a.getString("city"));
            ret.put("district", a.getString("district"));
            ret.put("address", a.getString("street"));
            ret.put("provinceid", a.getLongValue("provinceid"));
            ret.put("cityid", a.getLongValue("cityid"));
            ret.put("areaid", a.getLongValue("areaid"));
            return ret;
        }

        static JSONObject find(long memberId, Object id) throws ApiException {
            long addressId = 0;
            try {
                addressId = Long.parseLong(String.valueOf(id).trim());
            } catch (NumberFormatException e) {
                addressId = 0;
            }
            for (JSONObject a : ofMember("addresses", "memberId", memberId)) {
                if (a.getLongValue("id") == addressId) {
                    return a;
                }
            }
            throw new ApiException(2, "地址不存在");
        }

        /** params = [userId]; the member's addresses, the default one first, then the newest first. */
        public Object getMyAddressList(Request req) throws ApiException {
            long memberId = memberId(req.arg(0));
            List<JSONObject> list = ofMember("addresses", "memberId", memberId);
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    if (a.getIntValue("is_default") != b.getIntValue("is_default")) {
                        return b.getIntValue("is_default") - a.getIntValue("is_default");
                    }
                    return Long.compare(b.getLongValue("id"), a.getLongValue("id"));
                }
            });
            JSONArray ret = new JSONArray();
            for (JSONObject a : list) {
                ret.add(answer(a));
            }
            return ret;
        }

        /** params = [userId, addressId]; the address with its province, city and district ids. */
        public Object getAddressInfo(Request req) throws ApiException {
            return answer(find(memberId(req.arg(0)), req.arg(1)));
        }

        /** params = [userId, addressId]; makes it the member's only default address. */
        public Object setDefaultAddress(Request req) throws ApiException {
            long memberId = memberId(req.arg(0));
            JSONObject address = find(memberId, req.arg(1));
            for (JSONObject a : ofMember("addresses", "memberId", memberId)) {
                a.put("is_default", 0);
            }
            address.put("is_default", 1);
            return true;
        }

        /** params = [userId, addressId]; removing the default makes the newest remaining address the default. */
        public Object removeMyAddress(Request req) throws ApiException {
            long memberId = memberId(req.arg(0));
            JSONObject address = find(memberId, req.arg(1));
            JSONArray all = StoreServer.store().array("addresses");
            for (int i = 0; i < all.size(); i++) {
                if (all.getJSONObject(i) == address) {
                    all.remove(i);
                    break;
                }
            }
            if (address.getIntValue("is_default") == 1) {
                JSONObject newest = null;
                for (JSONObject a : ofMember("addresses", "memberId", memberId)) {
                    if (newest == null || a.getLongValue("id") > newest.getLongValue("id")) {
                        newest = a;
                    }
                }
                if (newest != null) {
                    newest.put("is_default", 1);
                }
            }
            return true;
        }

        /**
         * params = [address JSON {name, mobile, idcard, province, city, area (district), address (street), id?}, userId].
         * Without id a new address is added (the member's first one becomes the default); with id that address is
         * changed. Answers {"id"}.
         */
        public Object saveAddressData(Request req) throws ApiException {
            long memberId = memberId(req.arg(1));
            JSONObject in = req.json(0);
            String name = in.getString("name");
            String mobile = in.getString("mobile");
            String idcard = in.getString("idcard");
            String province = in.getString("province");
            String city = in.getString("city");
            String district = in.getString("area");
            String street = in.getString("address");
            if (empty(name)) {
                throw new ApiException(2, "请输入收货人");
            }
            if (mobile == null || !mobile.matches("^1[0-9]{10}$")) {
                throw new ApiException(2, "手机号格式不对");
            }
            if (idcard == null || (idcard.length() != 15 && idcard.length() != 18)) {
                throw new ApiException(2, "身份证号不合法");
            }
            if (empty(province) || empty(city) || empty(district)) {
                throw new ApiException(2, "请选择所在地区");
            }
            if (empty(street)) {
                throw new ApiException(2, "请输入详细地址");
            }
            JSONObject address;
            if (!empty(in.getString("id"))) {
                address = find(memberId, in.getString("id"));
            } else {
                address = new JSONObject(true);
                address.put("id", StoreServer.store().nextId("addresses"));
                address.put("memberId", memberId);
                address.put("is_default", ofMember("addresses", "memberId", memberId).isEmpty() ? 1 : 0);
                StoreServer.store().array("addresses").add(address);
            }
            long[] ids = areaIds(province, city, district);
            address.put("name", name);
            address.put("mobile", mobile);
            address.put("idcard", idcard);
            address.put("province", province);
            address.put("city", city);
            address.put("district", district);
            address.put("street", street);
            address.put("provinceid", ids[0]);
            address.put("cityid", ids[1]);
            address.put("areaid", ids[2]);
            JSONObject ret = new JSONObject(true);
            ret.put("id", address.getLongValue("id"));
            return ret;
        }
    }

    // ---- coupons ----

    /** used, expire (end_time passed) or unused. */
    static String couponStatus(JSONObject c) {
        if ("used".equals(c.getString("status"))) {
            return "used";
        }
        if (c.getLongValue("end_time") < Store.now()) {
            return "expire";
        }
        return "unused";
    }

    /** A coupon as the app reads it (CouponsBean); exchange_time as text, "" when not bought with points. */
    static JSONObject couponAnswer(JSONObject c, int disabled) {
        JSONObject ret = new JSONObject(true);
        ret.put("id", c.getLongValue("id"));
        ret.put("cpns_key", c.getString("cpns_key"));
        ret.put("cpns_then", c.getString("cpns_then"));
        ret.put("cpns_if", c.getString("cpns_if"));
        ret.put("start_time", c.getLongValue("start_time"));
        ret.put("end_time", c.getLongValue("end_time"));
        ret.put("cost_points", c.getString("cost_points"));
        ret.put("use_range", c.getString("use_range"));
        long exchanged = c.getLongValue("exchange_time");
        ret.put("exchange_time", exchanged > 0 ? date("yyyy-MM-dd HH:mm", exchanged) : "");
        ret.put("disabled", disabled);
        return ret;
    }

    /** A new coupon of the given type for the member, valid from now for the type's days. */
    static JSONObject newCoupon(long memberId, JSONObject type, String key, boolean boughtWithPoints) {
        long now = Store.now();
        JSONObject c = new JSONObject(true);
        long id = StoreServer.store().nextId("coupons");
        c.put("id", id);
        c.put("memberId", memberId);
        c.put("typeId", type.getLongValue("id"));
        c.put("cpns_key", key != null ? key : String.format(Locale.US, "PTS%05d", id));
        c.put("cpns_then", type.getString("cpns_then"));
        c.put("cpns_if", type.getString("cpns_if"));
        c.put("cost_points", boughtWithPoints ? type.getString("cost_points") : "0");
        c.put("use_range", type.getString("use_range"));
        c.put("stockShopId", type.getLongValue("stockShopId"));
        c.put("status", "unused");
        c.put("start_time", now);
        c.put("end_time", now + type.getLongValue("days") * 86400L);
        c.put("exchange_time", boughtWithPoints ? now : 0);
        StoreServer.store().array("coupons").add(c);
        return c;
    }

    /** The free code entry for key (case-insensitive), or an error. */
    static JSONObject freeCode(String key) throws ApiException {
        if (empty(key)) {
            throw new ApiException(2, "请输入优惠券号");
        }
        for (JSONObject code : store().list("couponCodes")) {
            if (code.getString("code").equalsIgnoreCase(key.trim())) {
                if (code.getLongValue("memberId") != 0) {
                    throw new ApiException(2, "该优惠券已被绑定");
                }
                return code;
            }
        }
        throw new ApiException(2, "优惠券号不存在");
    }

    static JSONObject couponType(long id) throws ApiException {
        JSONObject type = store().find("couponTypes", id);
        if (type == null) {
            throw new ApiException(2, "优惠券不存在");
        }
        return type;
    }

    /** Binds a free code to the member: marks the code taken and adds the coupon. */
    static JSONObject bind(long memberId, JSONObject code) throws ApiException {
        JSONObject type = couponType(code.getLongValue("typeId"));
        code.put("memberId", memberId);
        return newCoupon(memberId, type, code.getString("code").toUpperCase(Locale.US), false);
    }

    public static class Coupons {

        /** params = [userId, page, pageSize, status (unused/used/expire)]; newest first. */
        public Object getCouponsList(Request req) throws ApiException {
            long memberId = memberId(req.arg(0));
            String status = req.str(3);
            if (empty(status)) {
                status = "unused";
            }
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : ofMember("coupons", "memberId", memberId)) {
                if (couponStatus(c).equals(status)) {
                    list.add(c);
                }
            }
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Long.compare(b.getLongValue("id"), a.getLongValue("id"));
                }
            });
            JSONArray ret = new JSONArray();
            for (JSONObject c : Store.page(list, req.intArg(1), req.intArg(2))) {
                ret.add(couponAnswer(c, 0));
            }
            return ret;
        }

        /** params = [userId, coupon code]; answers the new coupon's id. */
        public Object bindCoupons(Request req) throws ApiException {
            long memberId = memberId(req.arg(0));
            JSONObject code = freeCode(req.str(1));
            return bind(memberId, code).getLongValue("id");
        }
    }

    /** The goods total of the member's order from one warehouse: the cart lines checkout would settle (CheckoutApi). */
    static BigDecimal cartAmount(long memberId, long warehouseId) {
        Store.Cart cart = store().carts.get(Store.cartKey(String.valueOf(memberId), null));
        if (cart == null) {
            return BigDecimal.ZERO;
        }
        return CheckoutApi.goodsTotal(CheckoutApi.toSettle(cart, warehouseId));
    }

    /** 0 when the coupon can be used on an order from the warehouse, else 1. */
    static int disabled(JSONObject c, long memberId, long warehouseId) {
        long shop = c.getLongValue("stockShopId");
        if (shop != 0 && shop != warehouseId) {
            return 1;
        }
        if (c.getLongValue("start_time") > Store.now()) {
            return 1;
        }
        return cartAmount(memberId, warehouseId).compareTo(money(c.get("cpns_if"))) >= 0 ? 0 : 1;
    }

    public static class CartOrder {

        /**
         * params = [JSON {userId, currentPage, pageSize, stockShopId}]; the member's unused coupons, each with
         * disabled 0 when it fits the cart's order from that warehouse; usable ones first.
         */
        public Object getCouponsList(Request req) throws ApiException {
            JSONObject in = req.json(0);
            final long memberId = memberId(in.get("userId"));
            final long shop = in.getLongValue("stockShopId");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : ofMember("coupons", "memberId", memberId)) {
                if (couponStatus(c).equals("unused")) {
                    list.add(c);
                }
            }
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    int da = disabled(a, memberId, shop);
                    int db = disabled(b, memberId, shop);
                    if (da != db) {
                        return da - db;
                    }
                    return Long.compare(b.getLongValue("id"), a.getLongValue("id"));
                }
            });
            JSONArray ret = new JSONArray();
            for (JSONObject c : Store.page(list, in.getIntValue("currentPage"), in.getIntValue("pageSize"))) {
                ret.add(couponAnswer(c, disabled(c, memberId, shop)));
            }
            return ret;
        }

        /**
         * params = [JSON {userId, couponsKey, stockShopId}]; binds the code when its coupon can be used on this
         * order and answers {"couponsId"}.
         */
        public Object bindCoupons(Request req) throws ApiException {
            JSONObject in = req.json(0);
            long memberId = memberId(in.get("userId"));
            long shop = in.getLongValue("stockShopId");
            JSONObject code = freeCode(in.getString("couponsKey"));
            JSONObject type = couponType(code.getLongValue("typeId"));
            long typeShop = type.getLongValue("stockShopId");
            if (typeShop != 0 && typeShop != shop) {
                throw new ApiException(2, "该优惠券不能在此仓库使用");
            }
            if (cartAmount(memberId, shop).compareTo(money(type.get("cpns_if"))) < 0) {
                throw new ApiException(2, "订单金额不满" + type.getString("cpns_if") + "元，不能使用该优惠券");
            }
            JSONObject ret = new JSONObject(true);
            ret.put("couponsId", bind(memberId, code).getLongValue("id"));
            return ret;
        }
    }

    // ---- points ----

    static int points(long memberId) {
        return store().obj("memberPoints").getIntValue(String.valueOf(memberId));
    }

    public static class Points {

        /** params = [userId]; the member's points as a number. */
        public Object getMemberPoins(Request req) throws ApiException {
            return points(memberId(req.arg(0)));
        }

        /** params = [null]; the coupons that can be bought with points, cheapest first. */
        public Object getCanExchangeCouponsList(Request req) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject type : store().list("couponTypes")) {
                if (type.getIntValue("cost_points") > 0) {
                    list.add(type);
                }
            }
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return a.getIntValue("cost_points") - b.getIntValue("cost_points");
                }
            });
            long now = Store.now();
            JSONArray ret = new JSONArray();
            for (JSONObject type : list) {
                JSONObject o = new JSONObject(true);
                o.put("id", type.getLongValue("id"));
                o.put("cpns_then", type.getString("cpns_then"));
                o.put("cpns_if", type.getString("cpns_if"));
                o.put("cost_points", type.getString("cost_points"));
                o.put("use_range", type.getString("use_range"));
                o.put("start_time", now);
                o.put("end_time", now + type.getLongValue("days") * 86400L);
                o.put("disabled", 0);
                ret.add(o);
            }
            return ret;
        }

        /** params = [userId, coupon type id]; takes the points, adds the coupon, answers the points left. */
        public Object exchangingCoupons(Request req) throws ApiException {
            long memberId = memberId(req.arg(0));
            JSONObject type = couponType(req.longArg(1));
            int cost = type.getIntValue("cost_points");
            if (cost <= 0) {
                throw new ApiException(2, "该优惠券不能用积分兑换");
            }
            int have = points(memberId);
            if (have < cost) {
                throw new ApiException(2, "积分不足");
            }
            store().obj("memberPoints").put(String.valueOf(memberId), have - cost);
            newCoupon(memberId, type, null, true);
            return have - cost;
        }

        /** params = [userId, page, pageSize]; coupons bought with points, the latest first. */
        public Object getExchangedHistory(Request req) throws ApiException {
            long memberId = memberId(req.arg(0));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : ofMember("coupons", "memberId", memberId)) {
                if (c.getLongValue("exchange_time") > 0) {
                    list.add(c);
                }
            }
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    int byTime = Long.compare(b.getLongValue("exchange_time"), a.getLongValue("exchange_time"));
                    return byTime != 0 ? byTime : Long.compare(b.getLongValue("id"), a.getLongValue("id"));
                }
            });
            JSONArray ret = new JSONArray();
            for (JSONObject c : Store.page(list, req.intArg(1), req.intArg(2))) {
                ret.add(couponAnswer(c, 0));
            }
            return ret;
        }
    }

    // ---- likes and browsing history ----

    static List<JSONObject> newestFirst(List<JSONObject> list) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int byTime = Long.compare(b.getLongValue("time"), a.getLongValue("time"));
                return byTime != 0 ? byTime : Long.compare(b.getLongValue("id"), a.getLongValue("id"));
            }
        });
        return list;
    }

    static boolean removeLike(String key, long memberId, long likeId) {
        JSONArray all = StoreServer.store().array(key);
        for (int i = 0; i < all.size(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (o.getLongValue("id") == likeId && o.getLongValue("memberId") == memberId) {
                all.remove(i);
                return true;
            }
        }
        return false;
    }

    public static class MyFavorite {

        /** params = [userId, page, pageSize]; liked products, the latest like first; id is the like's id. */
        public Object getMyFavoriteProductes(Request req) throws ApiException {
            long memberId = memberId(req.arg(0));
            List<JSONObject> likes = newestFirst(ofMember("favoriteProducts", "memberId", memberId));
            JSONArray ret = new JSONArray();
            for (JSONObject like : likes) {
                JSONObject product = store().product(like.getLongValue("productId"));
                if (product == null) {
                    continue;
                }
                JSONObject item = productItem(product);
                item.put("id", like.getLongValue("id"));
                ret.add(item);
            }
            return new JSONArray(new ArrayList<Object>(Store.page(ret, req.intArg(1), req.intArg(2))));
        }

        /** params = [userId, page, pageSize]; liked brand sales, the latest like first, with favorite_id. */
        public Object getMyFavoriteBrand(Request req) throws ApiException {
            long memberId = memberId(req.arg(0));
            List<JSONObject> likes = newestFirst(ofMember("favoriteSales", "memberId", memberId));
            JSONArray ret = new JSONArray();
            for (JSONObject like : likes) {
                JSONObject sale = store().find("sales", like.getLongValue("saleId"));
                if (sale == null) {
                    continue;
                }
                JSONObject item = saleItem(sale);
                item.put("isFavorite", 1);
                item.put("favorite_id", like.getLongValue("id"));
                ret.add(item);
            }
            return new JSONArray(new ArrayList<Object>(Store.page(ret, req.intArg(1), req.intArg(2))));
        }

        /** params = [userId, like id]; answers true. */
        public Object removeMyFavoriteProduct(Request req) throws ApiException {
            if (!removeLike("favoriteProducts", memberId(req.arg(0)), req.longArg(1))) {
                throw new ApiException(2, "该商品不在喜欢列表中");
            }
            return true;
        }

        /** params = [userId, favorite_id]; answers true. */
        public Object removeMyFavoriteBrand(Request req) throws ApiException {
            if (!removeLike("favoriteSales", memberId(req.arg(0)), req.longArg(1))) {
                throw new ApiException(2, "该品牌不在喜欢列表中");
            }
            return true;
        }

        /** params = ["id,id,..."] (the app's browsing history page); the products in that order, unknown ids left out. */
        public Object getHistoryProducts(Request req) {
            JSONArray ret = new JSONArray();
            String ids = req.str(0);
            if (empty(ids)) {
                return ret;
            }
            for (String id : ids.split(",")) {
                try {
                    JSONObject product = store().product(Long.parseLong(id.trim()));
                    if (product != null) {
                        ret.add(productItem(product));
                    }
                } catch (NumberFormatException e) {
                    // not a product id
                }
            }
            return ret;
        }
    }

    // ---- partner program ----

    static JSONObject tarento(long memberId) {
        for (JSONObject t : store().list("tarentos")) {
            if (t.getLongValue("member_id") == memberId) {
                return t;
            }
        }
        return null;
    }

    static JSONObject partner(long memberId) throws ApiException {
        JSONObject t = tarento(memberId);
        if (t == null) {
            throw new ApiException(2, "您还不是合伙人");
        }
        return t;
    }

    /** Everyone below the partner (relations start with the partner's relations and "_"), nearest first. */
    static List<JSONObject> team(JSONObject t) {
        String prefix = t.getString("relations") + "_";
        List<JSONObject> ret = new ArrayList<>();
        for (JSONObject o : store().list("tarentos")) {
            if (o.getString("relations").startsWith(prefix)) {
                ret.add(o);
            }
        }
        Collections.sort(ret, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int byLevel = a.getIntValue("level") - b.getIntValue("level");
                return byLevel != 0 ? byLevel : Long.compare(a.getLongValue("id"), b.getLongValue("id"));
            }
        });
        return ret;
    }

    /** Start of the month "yyyyMM" (plus more months), in seconds. */
    static long monthStart(String yyyyMM, int plusMonths) throws ApiException {
        if (yyyyMM == null || !yyyyMM.matches("^\\d{6}$")) {
            throw new ApiException(2, "月份格式不对");
        }
        int month = Integer.parseInt(yyyyMM.substring(4));
        if (month < 1 || month > 12) {
            throw new ApiException(2, "月份格式不对");
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(yyyyMM.substring(0, 4)), month - 1, 1);
        c.add(Calendar.MONTH, plusMonths);
        return c.getTimeInMillis() / 1000;
    }

    static String thisMonth() {
        return date("yyyyMM", Store.now());
    }

    /** Sales of one member in [from, to). */
    static BigDecimal sales(long memberId, long from, long to, int[] count) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject s : store().list("tarentoSales")) {
            long t = s.getLongValue("time");
            if (s.getLongValue("member_id") == memberId && t >= from && t < to) {
                sum = sum.add(money(s.get("amount")));
                if (count != null) {
                    count[0]++;
                }
            }
        }
        return sum;
    }

    /** The sale info the partner screens read (CurrentMonthSaleInfoBean) for [from, to). */
    static JSONObject saleInfo(JSONObject t, long from, long to) {
        int[] orders = new int[1];
        BigDecimal self = sales(t.getLongValue("member_id"), from, to, orders);
        BigDecimal teamSum = BigDecimal.ZERO;
        List<JSONObject> team = team(t);
        for (JSONObject member : team) {
            teamSum = teamSum.add(sales(member.getLongValue("member_id"), from, to, null));
        }
        JSONObject ret = new JSONObject(true);
        ret.put("totalAmount", self.add(teamSum).doubleValue());
        ret.put("teamAmount", money2(teamSum));
        ret.put("selfAmount", money2(self));
        ret.put("selfOrderNum", String.valueOf(orders[0]));
        ret.put("teamMemberNum", String.valueOf(team.size()));
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"id", "member_id", "relations", "invite_code", "account", "level", "lowest_rate", "status"}) {
            info.put(key, t.getString(key));
        }
        ret.put("tarentoInfo", info);
        JSONObject rate = new JSONObject(true);
        rate.put("rate", t.getString("lowest_rate"));
        rate.put("max_points", "");
        rate.put("period_time_text", date("yyyy-MM-dd", from) + "至" + date("yyyy-MM-dd", to - 1));
        rate.put("period_times", new JSONArray());
        rate.put("rate_text", new JSONArray());
        ret.put("backRateInfo", rate);
        return ret;
    }

    public static class Tarento {

        /** params = [JSON {userId}]; answers {"isPartner","isApply"} ("1" or "0"). */
        public Object isPartner(Request req) throws ApiException {
            long memberId = memberId(req.json(0).get("userId"));
            boolean partner = tarento(memberId) != null;
            boolean applied = false;
            for (JSONObject a : store().list("partnerApplications")) {
                if (a.getLongValue("memberId") == memberId) {
                    applied = true;
                }
            }
            JSONObject ret = new JSONObject(true);
            ret.put("isPartner", partner ? "1" : "0");
            ret.put("isApply", !partner && applied ? "1" : "0");
            return ret;
        }

        /**
         * params = [JSON {userId, inviteCode}]; the member joins the team of the partner owning the code and becomes
         * a partner one level below, with an invite code of their own (a pending application is dropped). Binding
         * again the code of the team the member is in answers true (BindPhoneActivity binds the code it registered with).
         */
        public Object bindInviteCode(Request req) throws ApiException {
            JSONObject in = req.json(0);
            long memberId = memberId(in.get("userId"));
            String code = in.getString("inviteCode");
            if (empty(code)) {
                throw new ApiException(2, "请输入邀请码");
            }
            JSONObject inviter = null;
            for (JSONObject t : store().list("tarentos")) {
                if (t.getString("invite_code").equalsIgnoreCase(code.trim())) {
                    inviter = t;
                }
            }
            JSONObject own = tarento(memberId);
            if (own != null) {
                if (inviter != null && own.getLongValue("parent") == inviter.getLongValue("member_id")) {
                    return true;
                }
                throw new ApiException(2, "您已经是合伙人了");
            }
            if (inviter == null) {
                throw new ApiException(2, "邀请码不存在");
            }
            JSONObject t = new JSONObject(true);
            long id = StoreServer.store().nextId("tarentos");
            t.put("id", id);
            t.put("member_id", memberId);
            t.put("parent", inviter.getLongValue("member_id"));
            t.put("relations", inviter.getString("relations") + "_" + memberId);
            t.put("invite_code", inviteCode(memberId));
            t.put("account", "");
            t.put("pay_password", "");
            t.put("level", String.valueOf(inviter.getIntValue("level") + 1));
            t.put("lowest_rate", inviter.getString("lowest_rate"));
            t.put("status", "1");
            t.put("weixin", "");
            t.put("qq", "");
            StoreServer.store().array("tarentos").add(t);
            JSONArray applications = StoreServer.store().array("partnerApplications");
            for (int i = applications.size() - 1; i >= 0; i--) {
                if (applications.getJSONObject(i).getLongValue("memberId") == memberId) {
                    applications.remove(i);
                }
            }
            return true;
        }

        /** "VELV" and the member id, made unique if taken. */
        static String inviteCode(long memberId) {
            String base = String.format(Locale.US, "VELV%04d", memberId);
            String code = base;
            for (int n = 1; ; n++) {
                boolean taken = false;
                for (JSONObject t : store().list("tarentos")) {
                    if (code.equalsIgnoreCase(t.getString("invite_code"))) {
                        taken = true;
                    }
                }
                if (!taken) {
                    return code;
                }
                code = base + "-" + n;
            }
        }

        /** params = [JSON {userId}]; this month's own and team sales, team size, partner info. */
        public Object getCurrentMonthSaleInfo(Request req) throws ApiException {
            JSONObject t = partner(memberId(req.json(0).get("userId")));
            String month = thisMonth();
            return saleInfo(t, monthStart(month, 0), monthStart(month, 1));
        }

        /** params = [JSON {userId, startMonth, endMonth}] (yyyyMM, both months included); same answer as above. */
        public Object getSaleInfoByTimeRange(Request req) throws ApiException {
            JSONObject in = req.json(0);
            JSONObject t = partner(memberId(in.get("userId")));
            long from = monthStart(in.getString("startMonth"), 0);
            long to = monthStart(in.getString("endMonth"), 1);
            if (from >= to) {
                throw new ApiException(2, "开始月份不能晚于结束月份");
            }
            return saleInfo(t, from, to);
        }

        /** params = [JSON {userId}]; the partner's team: avatar, nickname, this month's sales, weixin, qq. */
        public Object getMyTeamMembersSaleInfo(Request req) throws ApiException {
            JSONObject t = partner(memberId(req.json(0).get("userId")));
            String month = thisMonth();
            long from = monthStart(month, 0);
            long to = monthStart(month, 1);
            JSONArray ret = new JSONArray();
            for (JSONObject member : team(t)) {
                JSONObject info = store().find("members", member.getLongValue("member_id"));
                JSONObject o = new JSONObject(true);
                o.put("logo", info == null ? "" : info.getString("avatar"));
                o.put("name", info == null ? "" : info.getString("nickname"));
                o.put("saleAmount", money2(sales(member.getLongValue("member_id"), from, to, null)));
                o.put("weixin", member.getString("weixin"));
                o.put("qq", member.getString("qq"));
                ret.add(o);
            }
            return ret;
        }

        /** params = [JSON {userId}]; answers {"account"}: the balance, the sum of the member's cash flow. */
        public Object getTarentoAccountInfo(Request req) throws ApiException {
            JSONObject ret = new JSONObject(true);
            ret.put("account", money2(CheckoutApi.balance(memberId(req.json(0).get("userId")))));
            return ret;
        }

        /**
         * params = [JSON {userId, is_before, page, pageSize}]; is_before "0" = this month's entries, "1" = earlier
         * ones; the latest first, each {description, price (signed), create_time (yyyy-MM-dd)}.
         */
        public Object getTarentoCashFlow(Request req) throws ApiException {
            JSONObject in = req.json(0);
            long memberId = memberId(in.get("userId"));
            boolean before = "1".equals(in.getString("is_before"));
            long monthStart = monthStart(thisMonth(), 0);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject f : ofMember("tarentoCashFlow", "member_id", memberId)) {
                if (before == (f.getLongValue("time") < monthStart)) {
                    list.add(f);
                }
            }
            JSONArray ret = new JSONArray();
            for (JSONObject f : Store.page(newestFirst(list), in.getIntValue("page"), in.getIntValue("pageSize"))) {
                BigDecimal price = money(f.get("price"));
                JSONObject o = new JSONObject(true);
                o.put("description", f.getString("description"));
                o.put("price", (price.signum() > 0 ? "+" : "") + money2(price));
                o.put("create_time", date("yyyy-MM-dd", f.getLongValue("time")));
                ret.add(o);
            }
            return ret;
        }
    }

    public static class Share {

        /** params = [JSON {userId}]; what the partner shares to invite others (ShareBean), carrying the invite code. */
        public Object getInvitePartnerData(Request req) throws ApiException {
            long memberId = memberId(req.json(0).get("userId"));
            JSONObject t = partner(memberId);
            JSONObject member = store().find("members", memberId);
            String nickname = member == null ? "" : member.getString("nickname");
            String code = t.getString("invite_code");
            JSONObject ret = new JSONObject(true);
            ret.put("title", "邀请你成为海鸥合伙人");
            ret.put("desc", nickname + "邀请你加入海鸥合伙人，邀请码: " + code);
            ret.put("url", Store.ITEM_URL + "/partner/invite?code=" + code);
            ret.put("pic", Store.ITEM_URL + "/image/partner_invite.png");
            return ret;
        }
    }
}
