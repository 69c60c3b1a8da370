// Stand-in server for the app (not the real backend): area "cart" — cart, checkout, payment and orders
// (classnames cart, CartOrder, Order and PayNotify, the payment notices of the Alipay/WeChat stand-ins).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * Store keys used here (see store.json "_comment_cart"):
 * <ul>
 * <li>carts: Store.carts, lines {"id","productId","skuId","number","selected","addTime"}; lines taken out of a
 * cart (removed by the member, or dropped when the cart timed out after config.app.cart_overtime minutes) stay in
 * "cartRemoved" (cart key -> lines with a snapshot of name, picture and price) until added again or removed for
 * good;</li>
 * <li>orders: {"order_id","userId","status","warehouseId","order_time","pay_time","ship_time","finish_time",
 * "payment_id","payment_name","payment_type","shipping_id","shipping_name","addressId","ship_name","ship_mobile",
 * "ship_addr","shipping_idcard","cost","freight","tax_price","insurance_fee","discount","cash_price","cpns_price",
 * "couponsId","pay_price","products":[{"id" (sku id),"pid","pname","pic","price","num","spec","is_comment"}],
 * "events":[{"time","text"}],"trade_no","prepay_id"}; status 0 cancelled, 1 unpaid, 2 paid (to ship),
 * 3 shipped, 4 done. Unpaid orders are cancelled after config.app.order_overtime seconds. Only a payment notice
 * (PayNotify, sent by the payment stand-ins for a paid result) or a payment made wholly with balance/coupon
 * marks an order paid;</li>
 * <li>logisticsTypes, paymentTypes: the delivery and payment ways; warehouses' free_freight; products' weight,
 * tax_rate and buy_limit (defaults below when missing);</li>
 * <li>read from the other areas: addresses, coupons (status used/unused), members' payPassword, and the balance
 * = sum of the member's tarentoCashFlow prices (paying with balance adds a negative entry).</li>
 * </ul>
 */
public class CheckoutApi {
    /** The cart module's address; the payment stand-ins post their notices here. */
    static final String CART_URL = "http://cart.velvevio.test/";
    static final int DEFAULT_BUY_LIMIT = 5;
    static final int CART_MAX_PIECES = 30;
    static final String DEFAULT_WEIGHT = "0.50";
    static final String DEFAULT_TAX_RATE = "0.10";
    /** 行邮税不超过50元免征 */
    static final BigDecimal TAX_FREE_LIMIT = new BigDecimal("50");
    /** 运输保险: 商品金额的1%, 最少1元 */
    static final BigDecimal INSURANCE_RATE = new BigDecimal("0.01");

    static final int CANCELLED = 0;
    static final int UNPAID = 1;
    static final int PAID = 2;
    static final int SHIPPED = 3;
    static final int DONE = 4;

    private static Store timesResolvedFor;
    private static final Random random = new Random();

    static Store store() {
        Store store = StoreServer.store();
        if (timesResolvedFor != store) {
            timesResolvedFor = store;
            // seed order times with 0 < |t| < 10^9 are seconds from server start
            long now = Store.now();
            for (JSONObject o : store.list("orders")) {
                for (String key : new String[]{"order_time", "pay_time", "ship_time", "finish_time"}) {
                    long t = o.getLongValue(key);
                    if (t != 0 && Math.abs(t) < 1000000000L) {
                        o.put(key, now + t);
                    }
                }
                JSONArray events = o.getJSONArray("events");
                for (int i = 0; events != null && i < events.size(); i++) {
                    long t = events.getJSONObject(i).getLongValue("time");
                    if (t != 0 && Math.abs(t) < 1000000000L) {
                        events.getJSONObject(i).put("time", now + t);
                    }
                }
            }
        }
        return store;
    }

    // ---- small helpers ----

    static boolean empty(String s) {
        return s == null || s.trim().length() == 0;
    }

    static long number(Object value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The member id of a request; fails when not logged in. */
    static long member(Object value) throws ApiException {
        long id = number(value);
        if (id <= 0 || store().find("members", id) == null) {
            throw new ApiException(2, "请先登录");
        }
        return id;
    }

    static BigDecimal money(Object value) {
        if (value == null || value.toString().trim().length() == 0) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(value.toString().trim());
    }

    static BigDecimal round2(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP);
    }

    static double num2(BigDecimal value) {
        return round2(value).doubleValue();
    }



    static String configValue(String key) {
        JSONObject app = store().obj("config").getJSONObject("app");
        return app == null ? null : app.getString(key);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // ---- products and warehouses ----

    static JSONObject sku(JSONObject product, long skuId) {
        JSONArray skus = product == null ? null : product.getJSONArray("skus");
        for (int i = 0; skus != null && i < skus.size(); i++) {
            if (skus.getJSONObject(i).getLongValue("id") == skuId) {
                return skus.getJSONObject(i);
            }
        }
        return null;
    }

    /** The product holding this sku, or null. */
    static JSONObject productOfSku(long skuId) {
        for (JSONObject p : store().list("products")) {
            if (sku(p, skuId) != null) {
                return p;
            }
        }
        return null;
    }

    /** The sku's price; while a flash sale (seckill) of the sku runs, its flash price. */
    static BigDecimal price(JSONObject product, JSONObject sku) {
        if (sku != null) {
            long now = Store.now();
            for (JSONObject session : HomeApi.seckills()) {
                if (session.getLongValue("start_time") > now || session.getLongValue("end_time") <= now) {
                    continue;
                }
                JSONArray entries = session.getJSONArray("products");
                for (int i = 0; entries != null && i < entries.size(); i++) {
                    JSONObject e = entries.getJSONObject(i);
                    if (e.getLongValue("skuId") == sku.getLongValue("id") && !empty(e.getString("sec_price"))) {
                        return money(e.get("sec_price"));
                    }
                }
            }
        }
        if (sku != null && !empty(sku.getString("price"))) {
            return money(sku.get("price"));
        }
        return money(product.get("price"));
    }

    static BigDecimal weight(JSONObject product) {
        String w = product == null ? null : product.getString("weight");
        return money(empty(w) ? DEFAULT_WEIGHT : w);
    }

    static BigDecimal taxRate(JSONObject product) {
        String r = product == null ? null : product.getString("tax_rate");
        return money(empty(r) ? DEFAULT_TAX_RATE : r);
    }

    static int buyLimit(JSONObject product) {
        return product.containsKey("buy_limit") ? product.getIntValue("buy_limit") : DEFAULT_BUY_LIMIT;
    }

    /** The pieces of a SKU that a cart may hold: the product's limit, and while the SKU's flash sale runs, its limit too. */
    static int buyLimit(JSONObject product, long skuId) {
        ProductApi.SecEntry sec = ProductApi.secOfSku(skuId);
        boolean running = sec != null && sec.status(Store.now()).equals("starting");
        return running ? Math.min(buyLimit(product), sec.limit()) : buyLimit(product);
    }

    /** The product's sale, when it has one. */
    static JSONObject sale(JSONObject product) {
        long saleId = product.getLongValue("saleId");
        return saleId == 0 ? null : store().find("sales", saleId);
    }

    /** A product is on sale when it has no sale or its sale runs now. */
    static boolean onSale(JSONObject product) {
        JSONObject sale = sale(product);
        if (sale == null) {
            return true;
        }
        long now = Store.now();
        return sale.getLongValue("start_time") <= now && now <= sale.getLongValue("end_time");
    }

    /** "颜色：灰色" style lines of a sku, as the app's SHPPropertyBean list. */
    static JSONArray property(JSONObject sku) {
        JSONArray ret = new JSONArray();
        if (sku == null) {
            return ret;
        }
        if (!empty(sku.getString("color"))) {
            JSONObject o = new JSONObject(true);
            o.put("name", "颜色");
            o.put("value", sku.getString("color"));
            ret.add(o);
        }
        if (!empty(sku.getString("size"))) {
            JSONObject o = new JSONObject(true);
            o.put("name", "尺码");
            o.put("value", sku.getString("size"));
            ret.add(o);
        }
        return ret;
    }

    /** The spec text of an order line, e.g. "颜色:灰色 尺码:M". */
    static String spec(JSONObject sku) {
        StringBuilder sb = new StringBuilder();
        JSONArray p = property(sku);
        for (int i = 0; i < p.size(); i++) {
            if (i > 0) {
                sb.append(" ");
            }
            sb.append(p.getJSONObject(i).getString("name")).append(":").append(p.getJSONObject(i).getString("value"));
        }
        return sb.toString();
    }

    /** A warehouse as the app reads it (warehouseInfoBean). */
    static JSONObject warehouseInfo(long id) {
        JSONObject w = store().find("warehouses", id);
        JSONObject ret = new JSONObject(true);
        ret.put("id", id);
        if (w != null) {
            ret.put("name", w.getString("name"));
            ret.put("show_title", w.getString("show_title"));
            ret.put("country_cn", w.getString("country_cn"));
            ret.put("country_en", empty(w.getString("country_en")) ? w.getString("country") : w.getString("country_en"));
        }
        return ret;
    }

    static int freeFreight(long warehouseId) {
        JSONObject w = store().find("warehouses", warehouseId);
        return w == null ? 0 : w.getIntValue("free_freight");
    }

    static JSONObject logisticsType(long id) {
        return store().find("logisticsTypes", id);
    }

    /** Whether the delivery way can ship from the warehouse ("disabled" lists the warehouses it can't). */
    static boolean shipsFrom(JSONObject type, long warehouseId) {
        String disabled = type.getString("disabled");
        if (empty(disabled)) {
            return true;
        }
        for (String id : disabled.split(",")) {
            if (number(id) == warehouseId) {
                return false;
            }
        }
        return true;
    }

    /** The delivery way a warehouse's cart uses until one is chosen: the default one that ships from there. */
    static JSONObject defaultLogistics(long warehouseId) {
        JSONObject first = null;
        for (JSONObject t : store().list("logisticsTypes")) {
            if (!shipsFrom(t, warehouseId)) {
                continue;
            }
            if (t.getIntValue("is_default") == 1) {
                return t;
            }
            if (first == null) {
                first = t;
            }
        }
        return first;
    }

    /** Freight by weight: the first kilo, then each started kilo. Nothing to ship costs nothing. */
    static BigDecimal freight(JSONObject type, BigDecimal weight) {
        if (type == null || weight.signum() <= 0) {
            return BigDecimal.ZERO;
        }
        BigDecimal extraKilos = weight.subtract(BigDecimal.ONE).max(BigDecimal.ZERO).setScale(0, RoundingMode.CEILING);
        return round2(money(type.get("first_price")).add(money(type.get("extra_price")).multiply(extraKilos)));
    }

    /** 行邮税: none on a tax-included line, and none when it is 50 or less. */
    static BigDecimal tax(JSONObject type, BigDecimal rawTax) {
        if (type != null && type.getIntValue("tax_included") == 1) {
            return BigDecimal.ZERO;
        }
        return rawTax.compareTo(TAX_FREE_LIMIT) <= 0 ? BigDecimal.ZERO : round2(rawTax);
    }

    // ---- carts ----

    static String cartKey(Object userId, Object uuid) {
        return Store.cartKey(number(userId) > 0 ? String.valueOf(number(userId)) : "0", uuid == null ? null : uuid.toString());
    }

    static Store.Cart cart(Object userId, Object uuid) {
        Store.Cart cart = store().carts.get(cartKey(userId, uuid));
        if (cart == null) {
            cart = new Store.Cart();
            store().carts.put(cartKey(userId, uuid), cart);
        }
        return cart;
    }

    /** Lines taken out of this cart, shown to be added again. */
    static JSONArray removed(String key) {
        JSONObject all = store().obj("cartRemoved");
        JSONArray lines = all.getJSONArray(key);
        if (lines == null) {
            lines = new JSONArray();
            all.put(key, lines);
        }
        return lines;
    }

    /** Gives every cart line an id and a selection (lines added elsewhere may lack them). */
    static void ensureIds(Store.Cart cart) {
        long max = 0;
        for (Store.Cart c : store().carts.values()) {
            for (JSONObject line : c.items) {
                max = Math.max(max, line.getLongValue("id"));
            }
        }
        for (Object lines : store().obj("cartRemoved").values()) {
            if (lines instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) lines).size(); i++) {
                    max = Math.max(max, ((JSONArray) lines).getJSONObject(i).getLongValue("id"));
                }
            }
        }
        for (JSONObject line : cart.items) {
            if (line.getLongValue("id") == 0) {
                line.put("id", ++max);
            }
            if (!line.containsKey("selected")) {
                line.put("selected", 1);
            }
            if (line.getLongValue("productId") == 0) {
                JSONObject p = productOfSku(line.getLongValue("skuId"));
                line.put("productId", p == null ? 0 : p.getLongValue("id"));
            }
        }
    }

    /** The line as it is kept among the removed ones: with what the member saw of it. */
    static JSONObject snapshot(JSONObject line) {
        JSONObject ret = new JSONObject(true);
        ret.putAll(line);
        JSONObject p = store().product(line.getLongValue("productId"));
        if (p != null) {
            JSONObject sku = sku(p, line.getLongValue("skuId"));
            ret.put("pname", p.getString("name"));
            ret.put("pic", p.getString("pic"));
            ret.put("price", price(p, sku).toPlainString());
            ret.put("property", property(sku));
        }
        return ret;
    }

    /**
     * Prepares a cart for reading: ids, lines whose product is gone move to the removed ones, and when the cart
     * timed out (cart_overtime minutes after its last change) all its lines do.
     */
    static Store.Cart openCart(Object userId, Object uuid) {
        Store.Cart cart = cart(userId, uuid);
        String key = cartKey(userId, uuid);
        ensureIds(cart);
        long minutes = number(configValue("cart_overtime"));
        boolean timedOut = minutes > 0 && !cart.items.isEmpty() && cart.updateTime > 0
                && cart.updateTime + minutes * 60 < Store.now();
        for (JSONObject line : new ArrayList<>(cart.items)) {
            JSONObject p = store().product(line.getLongValue("productId"));
            if (timedOut || p == null || sku(p, line.getLongValue("skuId")) == null) {
                removed(key).add(snapshot(line));
                cart.items.remove(line);
            }
        }
        return cart;
    }

    /** Whether a line can be bought now: product on sale and the sku in stock. */
    static boolean canBuy(JSONObject line) {
        JSONObject p = store().product(line.getLongValue("productId"));
        JSONObject sku = sku(p, line.getLongValue("skuId"));
        return p != null && sku != null && onSale(p) && sku.getIntValue("stock") > 0;
    }

    /** A cart line as the app reads it (SHPGoodsBean). */
    static JSONObject goods(JSONObject line, boolean buyable) {
        JSONObject p = store().product(line.getLongValue("productId"));
        JSONObject sku = sku(p, line.getLongValue("skuId"));
        JSONObject ret = new JSONObject(true);
        ret.put("id", line.getLongValue("id"));
        ret.put("product_id", line.getLongValue("skuId"));
        ret.put("pid", line.getLongValue("productId"));
        ret.put("num", line.getIntValue("number"));
        if (p != null) {
            ret.put("pname", p.getString("name"));
            ret.put("pic", p.getString("pic"));
            ret.put("price", num2(price(p, sku)));
            ret.put("weight", round2(weight(p)).toPlainString());
            ret.put("price_type", sale(p) != null && onSale(p) ? "特卖价" : "");
            ret.put("stock", sku == null ? 0 : sku.getIntValue("stock"));
            ret.put("buy_limit", buyLimit(p, line.getLongValue("skuId")));
            ret.put("property", property(sku));
        } else {
            ret.put("pname", line.getString("pname"));
            ret.put("pic", line.getString("pic"));
            ret.put("price", num2(money(line.get("price"))));
            ret.put("weight", DEFAULT_WEIGHT);
            ret.put("price_type", "");
            ret.put("stock", 0);
            ret.put("buy_limit", 0);
            ret.put("property", line.getJSONArray("property"));
        }
        ret.put("is_selected", buyable && line.getIntValue("selected") == 1 ? 1 : 0);
        ret.put("canBug", buyable);
        return ret;
    }

    /** The selected lines that can be bought, from one warehouse. */
    static List<JSONObject> toSettle(Store.Cart cart, long warehouseId) {
        List<JSONObject> ret = new ArrayList<>();
        for (JSONObject line : cart.items) {
            JSONObject p = store().product(line.getLongValue("productId"));
            if (p != null && p.getLongValue("warehouseId") == warehouseId && line.getIntValue("selected") == 1
                    && canBuy(line)) {
                ret.add(line);
            }
        }
        return ret;
    }

    static BigDecimal goodsTotal(List<JSONObject> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject line : lines) {
            JSONObject p = store().product(line.getLongValue("productId"));
            sum = sum.add(price(p, sku(p, line.getLongValue("skuId"))).multiply(new BigDecimal(line.getIntValue("number"))));
        }
        return sum;
    }

    static BigDecimal totalWeight(List<JSONObject> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject line : lines) {
            sum = sum.add(weight(store().product(line.getLongValue("productId"))).multiply(new BigDecimal(line.getIntValue("number"))));
        }
        return sum;
    }

    /** Tax before the 50-yuan rule: each line's price times its tax rate. */
    static BigDecimal rawTax(List<JSONObject> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject line : lines) {
            JSONObject p = store().product(line.getLongValue("productId"));
            sum = sum.add(price(p, sku(p, line.getLongValue("skuId"))).multiply(new BigDecimal(line.getIntValue("number")))
                    .multiply(taxRate(p)));
        }
        return round2(sum);
    }

    /** A warehouse's settlement of the selected lines (settlementInfoBean). */
    static JSONObject settlement(Store.Cart cart, long warehouseId) {
        List<JSONObject> lines = toSettle(cart, warehouseId);
        int total = goodsTotal(lines).setScale(0, RoundingMode.HALF_UP).intValue();
        int free = freeFreight(warehouseId);
        BigDecimal weight = totalWeight(lines);
        JSONObject ret = new JSONObject(true);
        ret.put("weight", num2(weight));
        ret.put("priceTotal", total);
        ret.put("freeFreightPrice", free);
        ret.put("freeFreightCond", Math.max(0, free - total));
        BigDecimal freight = free > 0 && total >= free ? BigDecimal.ZERO : freight(defaultLogistics(warehouseId), weight);
        ret.put("amount", freight.signum() == 0 ? "免运费" : "运费¥" + round2(freight).toPlainString());
        ret.put("tax", num2(rawTax(lines)));
        // 凑单: the product search of this warehouse's products
        JSONObject join = new JSONObject(true);
        join.put("warehouse", String.valueOf(warehouseId));
        ret.put("joinOrderData", join.toJSONString());
        return ret;
    }

    /** One warehouse's part of the cart (ShoppingCartWareHouseListBean), with the given lines. */
    static JSONObject group(Store.Cart cart, long warehouseId, List<JSONObject> lines) {
        JSONObject ret = new JSONObject(true);
        ret.put("warehouseInfo", warehouseInfo(warehouseId));
        ret.put("settlementInfo", settlement(cart, warehouseId));
        JSONArray list = new JSONArray();
        for (JSONObject line : lines) {
            list.add(goods(line, canBuy(line)));
        }
        ret.put("productList", list);
        return ret;
    }

    /** The cart's lines by warehouse, warehouses in id order, lines in the order they were added. */
    static Map<Long, List<JSONObject>> byWarehouse(Store.Cart cart) {
        Map<Long, List<JSONObject>> ret = new TreeMap<>();
        for (JSONObject line : cart.items) {
            JSONObject p = store().product(line.getLongValue("productId"));
            long w = p == null ? 0 : p.getLongValue("warehouseId");
            List<JSONObject> lines = ret.get(w);
            if (lines == null) {
                lines = new ArrayList<>();
                ret.put(w, lines);
            }
            lines.add(line);
        }
        return ret;
    }

    static JSONObject lineOfSku(Store.Cart cart, long skuId) {
        for (JSONObject line : cart.items) {
            if (line.getLongValue("skuId") == skuId) {
                return line;
            }
        }
        return null;
    }

    static JSONObject operation(int status, String msg) {
        JSONObject ret = new JSONObject(true);
        ret.put("operationStatus", status);
        if (msg != null) {
            ret.put("operationMsg", msg);
        }
        return ret;
    }

    public static class cart {

        /** params[0] = JSON {userId, phoneId}; answers {"cart": cart info as JSON text, "validList", "invalidList"}. */
        public Object getCartProducts(Request req) {
            JSONObject in = req.json(0);
            Store.Cart cart = openCart(in.get("userId"), in.get("phoneId"));
            JSONArray valid = new JSONArray();
            for (Map.Entry<Long, List<JSONObject>> e : byWarehouse(cart).entrySet()) {
                valid.add(group(cart, e.getKey(), e.getValue()));
            }
            JSONArray invalid = new JSONArray();
            JSONArray removed = removed(cartKey(in.get("userId"), in.get("phoneId")));
            for (int i = removed.size() - 1; i >= 0; i--) {
                invalid.add(goods(removed.getJSONObject(i), false));
            }
            JSONObject ret = new JSONObject(true);
            ret.put("cart", CartApi.cartInfo(cart).toJSONString());
            ret.put("validList", valid);
            ret.put("invalidList", invalid);
            return ret;
        }

        /**
         * params = [userId, uuid, skuId, number]; adds the pieces (again) to the cart. Answers {"operationStatus":
         * 1 added, 0 failed, -1 off sale, -2 sold out, -3 over the product's limit or its running flash sale's, -4 over
         * the cart's limit; "cart": cart info}.
         */
        public Object addProductToCart(Request req) {
            Store.Cart cart = openCart(req.arg(0), req.arg(1));
            long skuId = req.longArg(2);
            int n = req.intArg(3);
            JSONObject p = productOfSku(skuId);
            JSONObject sku = sku(p, skuId);
            if (n <= 0 || p == null) {
                return operation(0, "操作失败");
            }
            if (!onSale(p)) {
                return operation(-1, "该商品已经下架");
            }
            JSONObject line = lineOfSku(cart, skuId);
            int wanted = n + (line == null ? 0 : line.getIntValue("number"));
            if (sku.getIntValue("stock") < wanted) {
                return operation(-2, "库存不足");
            }
            if (wanted > buyLimit(p, skuId)) {
                return operation(-3, "此商品超过单次购买限制");
            }
            if (cart.count() + n > CART_MAX_PIECES) {
                return operation(-4, "购物车总数量超过限制");
            }
            if (line == null) {
                line = new JSONObject(true);
                line.put("productId", p.getLongValue("id"));
                line.put("skuId", skuId);
                line.put("number", n);
                line.put("selected", 1);
                line.put("addTime", Store.now());
                cart.items.add(line);
                ensureIds(cart);
            } else {
                line.put("number", wanted);
            }
            // added again: no longer among the removed lines
            JSONArray removed = removed(cartKey(req.arg(0), req.arg(1)));
            for (int i = removed.size() - 1; i >= 0; i--) {
                if (removed.getJSONObject(i).getLongValue("skuId") == skuId) {
                    removed.remove(i);
                }
            }
            cart.touch();
            JSONObject ret = operation(1, null);
            ret.put("cart", CartApi.cartInfo(cart));
            return ret;
        }

        /**
         * params = [userId, uuid, skuId, number]; sets the line's number. Answers {"operationStatus": 1 done,
         * -7 changed to what is in stock, -3 over the limit, 0 not in the cart; "operationMsg"}.
         */
        public Object updateCartProductNumber(Request req) {
            Store.Cart cart = openCart(req.arg(0), req.arg(1));
            JSONObject line = lineOfSku(cart, req.longArg(2));
            int n = req.intArg(3);
            if (line == null || n <= 0) {
                return operation(0, "购物车里没有这件商品");
            }
            JSONObject p = store().product(line.getLongValue("productId"));
            int stock = sku(p, line.getLongValue("skuId")).getIntValue("stock");
            int limit = buyLimit(p, line.getLongValue("skuId"));
            if (n > limit) {
                return operation(-3, "此商品最多购买" + limit + "件");
            }
            cart.touch();
            if (n > stock && stock > 0) {
                line.put("number", stock);
                return operation(-7, "库存不足，已调整为" + stock + "件");
            }
            line.put("number", n);
            return operation(1, null);
        }

        /**
         * params = [userId, uuid, cart line id, isPermanent]; 0 takes a line out of the cart into the removed ones,
         * 1 drops a removed line for good. Answers true, or fails when there is no such line.
         */
        public Object removeProductsFromCart(Request req) throws ApiException {
            Store.Cart cart = openCart(req.arg(0), req.arg(1));
            long id = req.longArg(2);
            JSONArray removed = removed(cartKey(req.arg(0), req.arg(1)));
            if (req.intArg(3) == 1) {
                for (int i = 0; i < removed.size(); i++) {
                    if (removed.getJSONObject(i).getLongValue("id") == id) {
                        removed.remove(i);
                        return true;
                    }
                }
            } else {
                for (JSONObject line : cart.items) {
                    if (line.getLongValue("id") == id) {
                        cart.items.remove(line);
                        removed.add(snapshot(line));
                        return true;
                    }
                }
            }
            throw new ApiException(2, "购物车里没有这件商品");
        }

        /**
         * params[0] = JSON {userId, phoneId, cartIds ("4,7"), warehouseId}; the warehouse's lines in cartIds are
         * selected, its other lines not. Answers the warehouse's part of the cart with its new settlementInfo.
         */
        public Object getProductsSettlementData(Request req) {
            JSONObject in = req.json(0);
            Store.Cart cart = openCart(in.get("userId"), in.get("phoneId"));
            long warehouseId = in.getLongValue("warehouseId");
            Set<Long> ids = new HashSet<>();
            String cartIds = in.getString("cartIds");
            if (!empty(cartIds)) {
                for (String id : cartIds.split(",")) {
                    ids.add(number(id));
                }
            }
            List<JSONObject> lines = new ArrayList<>();
            for (JSONObject line : cart.items) {
                JSONObject p = store().product(line.getLongValue("productId"));
                if (p != null && p.getLongValue("warehouseId") == warehouseId) {
                    line.put("selected", ids.contains(line.getLongValue("id")) ? 1 : 0);
                    lines.add(line);
                }
            }
            return group(cart, warehouseId, lines);
        }

        /** params[0] = JSON {userId, phoneId}; answers {"list": each warehouse with selected lines, only those}. */
        public Object getWarehouseSettlement(Request req) {
            JSONObject in = req.json(0);
            Store.Cart cart = openCart(in.get("userId"), in.get("phoneId"));
            JSONArray list = new JSONArray();
            for (Long warehouseId : byWarehouse(cart).keySet()) {
                List<JSONObject> lines = toSettle(cart, warehouseId);
                if (!lines.isEmpty()) {
                    list.add(group(cart, warehouseId, lines));
                }
            }
            JSONObject ret = new JSONObject(true);
            ret.put("list", list);
            return ret;
        }
    }

    // ---- checkout ----

    static JSONObject address(long memberId, Object id) {
        for (JSONObject a : store().list("addresses")) {
            if (a.getLongValue("memberId") == memberId && a.getLongValue("id") == number(id)) {
                return a;
            }
        }
        return null;
    }

    static JSONObject paymentType(long id) {
        for (JSONObject t : store().list("paymentTypes")) {
            if (t.getLongValue("payment_id") == id) {
                return t;
            }
        }
        return null;
    }

    /** The member's balance: the sum of the member's cash flow. */
    static BigDecimal balance(long memberId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject f : store().list("tarentoCashFlow")) {
            if (f.getLongValue("member_id") == memberId) {
                sum = sum.add(money(f.get("price")));
            }
        }
        return sum;
    }

    static void cashFlow(long memberId, String description, BigDecimal price) {
        JSONObject f = new JSONObject(true);
        f.put("id", StoreServer.store().nextId("tarentoCashFlow"));
        f.put("member_id", memberId);
        f.put("description", description);
        f.put("price", round2(price).toPlainString());
        f.put("time", Store.now());
        StoreServer.store().array("tarentoCashFlow").add(f);
    }

    static JSONObject coupon(long memberId, long id) {
        for (JSONObject c : store().list("coupons")) {
            if (c.getLongValue("id") == id && c.getLongValue("memberId") == memberId) {
                return c;
            }
        }
        return null;
    }

    /**
     * Works out an order from the checkout params (JSON {userId, addressId, payTypeId, logisticsTypeId,
     * couponsId, stockShopId, isInsu, isUseCash, payPwd}): the lines, every amount, and the order's parts.
     * Fails with the reason the order can't be made.
     */
    static JSONObject ready(JSONObject in) throws ApiException {
        long memberId = member(in.get("userId"));
        long warehouseId = in.getLongValue("stockShopId");
        Store.Cart cart = openCart(memberId, null);
        List<JSONObject> lines = toSettle(cart, warehouseId);
        if (lines.isEmpty()) {
            throw new ApiException(2, "没有要结算的商品");
        }
        JSONObject addr = address(memberId, in.get("addressId"));
        if (addr == null) {
            throw new ApiException(2, "收货地址不存在");
        }
        JSONObject pay = paymentType(in.getLongValue("payTypeId"));
        if (pay == null) {
            throw new ApiException(2, "支付方式不存在");
        }
        JSONObject type = logisticsType(in.getLongValue("logisticsTypeId"));
        if (type == null || !shipsFrom(type, warehouseId)) {
            throw new ApiException(2, "该配送方式不支持此仓库");
        }
        BigDecimal total = round2(goodsTotal(lines));
        int free = freeFreight(warehouseId);
        BigDecimal weight = totalWeight(lines);
        BigDecimal freight = free > 0 && total.compareTo(new BigDecimal(free)) >= 0 ? BigDecimal.ZERO : freight(type, weight);
        BigDecimal tax = tax(type, rawTax(lines));
        boolean insurable = type.getIntValue("insurance") == 1;
        BigDecimal insuranceCost = round2(total.multiply(INSURANCE_RATE).max(BigDecimal.ONE));
        boolean insured = insurable && in.getIntValue("isInsu") == 1;
        BigDecimal insurance = insured ? insuranceCost : BigDecimal.ZERO;
        BigDecimal discount = BigDecimal.ZERO;

        BigDecimal cpns = BigDecimal.ZERO;
        long couponsId = in.getLongValue("couponsId");
        if (couponsId != 0) {
            JSONObject c = coupon(memberId, couponsId);
            long now = Store.now();
            if (c == null || "used".equals(c.getString("status")) || c.getLongValue("end_time") < now
                    || c.getLongValue("start_time") > now
                    || (c.getLongValue("stockShopId") != 0 && c.getLongValue("stockShopId") != warehouseId)
                    || total.compareTo(money(c.get("cpns_if"))) < 0) {
                throw new ApiException(2, "该优惠券不能用于此订单");
            }
            cpns = money(c.get("cpns_then")).min(total);
        }
        BigDecimal due = total.add(freight).add(tax).add(insurance).subtract(discount).subtract(cpns).max(BigDecimal.ZERO);

        BigDecimal cash = BigDecimal.ZERO;
        if (in.getIntValue("isUseCash") == 1) {
            String pwd = store().find("members", memberId).getString("payPassword");
            if (empty(pwd)) {
                throw new ApiException(2, "请先设置支付密码");
            }
            if (!pwd.equals(in.getString("payPwd"))) {
                throw new ApiException(2, "支付密码错误");
            }
            cash = balance(memberId).max(BigDecimal.ZERO).min(due);
        }
        BigDecimal payPrice = round2(due.subtract(cash));

        int stockStatus = 1;
        JSONArray cartInfo = new JSONArray();
        for (JSONObject line : lines) {
            JSONObject p = store().product(line.getLongValue("productId"));
            if (sku(p, line.getLongValue("skuId")).getIntValue("stock") < line.getIntValue("number")) {
                stockStatus = 0;
            }
            cartInfo.add(goods(line, true));
        }

        JSONObject ret = new JSONObject(true);
        ret.put("total_price", num2(total));
        ret.put("freight_price", num2(freight));
        ret.put("tax_price", num2(tax));
        ret.put("is_insurance", insurable ? (insured ? 1 : 0) : -1);
        ret.put("insurance_cost", insurable ? num2(insuranceCost) : 0);
        ret.put("insurance_fee", num2(insurance));
        ret.put("discount", num2(discount));
        ret.put("cpns_price", num2(cpns));
        ret.put("cash_price", num2(cash));
        ret.put("pay_price", num2(payPrice));
        ret.put("stock_status", stockStatus);
        ret.put("total_weight", round2(weight).toPlainString());
        ret.put("cart_info", cartInfo);
        // the parts setOrder needs, not sent to the app
        JSONObject parts = new JSONObject(true);
        parts.put("memberId", memberId);
        parts.put("warehouseId", warehouseId);
        parts.put("lines", lines);
        parts.put("address", addr);
        parts.put("payment", pay);
        parts.put("logistics", type);
        parts.put("couponsId", couponsId);
        ret.put("_parts", parts);
        return ret;
    }

    static List<JSONObject> orders(long memberId) {
        List<JSONObject> ret = new ArrayList<>();
        for (JSONObject o : store().list("orders")) {
            if (o.getLongValue("userId") == memberId) {
                ret.add(o);
            }
        }
        return ret;
    }

    /** The member's order with this number; fails otherwise. Unpaid orders past their time are cancelled first. */
    static JSONObject order(Object orderId, Object userId) throws ApiException {
        long memberId = member(userId);
        expireOrders();
        for (JSONObject o : orders(memberId)) {
            if (String.valueOf(orderId).equals(o.getString("order_id"))) {
                return o;
            }
        }
        throw new ApiException(2, "订单不存在");
    }

    static void event(JSONObject order, String text) {
        JSONArray events = order.getJSONArray("events");
        if (events == null) {
            events = new JSONArray();
            order.put("events", events);
        }
        JSONObject e = new JSONObject(true);
        e.put("time", Store.now());
        e.put("text", text);
        events.add(e);
    }

    static String newOrderId() {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        Set<String> taken = new HashSet<>();
        for (JSONObject o : store().list("orders")) {
            taken.add(o.getString("order_id"));
        }
        int seq = store().list("orders").size() + 1;
        String id;
        do {
            id = day + String.format(Locale.US, "%04d", seq++);
        } while (taken.contains(id));
        return id;
    }

    /** Cancels an order: its pieces go back to stock, its coupon and balance back to the member. */
    static void cancel(JSONObject order, String why) {
        order.put("status", CANCELLED);
        JSONArray products = order.getJSONArray("products");
        for (int i = 0; products != null && i < products.size(); i++) {
            JSONObject item = products.getJSONObject(i);
            JSONObject sku = sku(store().product(item.getLongValue("pid")), item.getLongValue("id"));
            if (sku != null) {
                sku.put("stock", sku.getIntValue("stock") + item.getIntValue("num"));
            }
        }
        JSONObject c = coupon(order.getLongValue("userId"), order.getLongValue("couponsId"));
        if (c != null && order.getString("order_id").equals(c.getString("orderId"))) {
            c.put("status", "unused");
            c.remove("orderId");
        }
        BigDecimal cash = money(order.get("cash_price"));
        if (cash.signum() > 0) {
            cashFlow(order.getLongValue("userId"), "订单" + order.getString("order_id") + "取消，退回余额", cash);
        }
        event(order, why);
    }

    /** Unpaid orders older than order_overtime seconds are cancelled. */
    static void expireOrders() {
        long seconds = number(configValue("order_overtime"));
        if (seconds <= 0) {
            return;
        }
        long now = Store.now();
        for (JSONObject o : store().list("orders")) {
            if (o.getIntValue("status") == UNPAID && o.getLongValue("order_time") + seconds < now) {
                cancel(o, "超时未支付，订单已自动取消");
            }
        }
    }

    static void markPaid(JSONObject order, long paymentId, String tradeNo) {
        order.put("status", PAID);
        order.put("pay_time", Store.now());
        JSONObject pay = paymentType(paymentId);
        if (pay != null) {
            order.put("payment_id", paymentId);
            order.put("payment_name", pay.getString("payment_name"));
            order.put("payment_type", pay.getString("payment_type"));
        }
        order.put("trade_no", tradeNo);
        event(order, "支付成功，等待仓库发货");
    }

    static boolean isPaid(JSONObject order) {
        return order.getLongValue("pay_time") > 0 && order.getIntValue("status") != CANCELLED;
    }

    public static class CartOrder {

        /** params = [userId]; answers the default address (or the member's first one), or [] when there is none. */
        public Object getDefaultAddress(Request req) throws ApiException {
            long memberId = member(req.arg(0));
            JSONObject found = null;
            for (JSONObject a : store().list("addresses")) {
                if (a.getLongValue("memberId") == memberId && (found == null || a.getIntValue("is_default") == 1
                        && found.getIntValue("is_default") != 1)) {
                    found = a;
                }
            }
            if (found == null) {
                return new JSONArray();
            }
            return MineApi.Address.answer(found);
        }

        /** params[0] = JSON {userId, stockShopId}; the delivery ways [{id, title, desc, is_default, disabled}]. */
        public Object getLogisticsType(Request req) throws ApiException {
            member(req.json(0).get("userId"));
            JSONArray ret = new JSONArray();
            for (JSONObject t : store().list("logisticsTypes")) {
                JSONObject o = new JSONObject(true);
                o.put("id", t.getLongValue("id"));
                o.put("title", t.getString("title"));
                o.put("desc", t.getString("desc"));
                o.put("is_default", t.getIntValue("is_default"));
                o.put("disabled", t.getString("disabled"));
                ret.add(o);
            }
            return ret;
        }

        /** params[0] = JSON {userId}; the payment ways [{payment_id, payment_name, payment_type, payment_config}]. */
        public Object getPayMentType(Request req) throws ApiException {
            member(req.json(0).get("userId"));
            JSONArray ret = new JSONArray();
            for (JSONObject t : store().list("paymentTypes")) {
                JSONObject o = new JSONObject(true);
                o.put("payment_id", t.getIntValue("payment_id"));
                o.put("payment_name", t.getString("payment_name"));
                o.put("payment_type", t.getString("payment_type"));
                String config = "";
                if (!empty(t.getString("partner"))) {
                    JSONObject c = new JSONObject(true);
                    c.put("partner", t.getString("partner"));
                    c.put("seller_id", t.getString("seller_id"));
                    c.put("notify_url", CART_URL);
                    config = c.toJSONString();
                }
                o.put("payment_config", config);
                ret.add(o);
            }
            return ret;
        }

        /** params[0] = JSON {userId}; answers {"account": balance, "status": 1 pay password set, -1 not}. */
        public Object getCashAccount(Request req) throws ApiException {
            long memberId = member(req.json(0).get("userId"));
            JSONObject ret = new JSONObject(true);
            ret.put("account", num2(balance(memberId).max(BigDecimal.ZERO)));
            ret.put("status", empty(store().find("members", memberId).getString("payPassword")) ? -1 : 1);
            return ret;
        }

        /** params[0] = the checkout JSON (see ready); answers the amounts (OrderReadyBean). */
        public Object getOrderReady(Request req) throws ApiException {
            JSONObject ret = ready(req.json(0));
            ret.remove("_parts");
            return ret;
        }

        /**
         * params[0] = the checkout JSON (see ready) plus client_platform, client_system; makes the order from the
         * warehouse's selected cart lines (they leave the cart, their pieces the stock) and answers
         * {"order_id","pay_price"}. An order with nothing left to pay is paid at once.
         */
        public Object setOrder(Request req) throws ApiException {
            JSONObject in = req.json(0);
            JSONObject r = ready(in);
            if (r.getIntValue("stock_status") != 1) {
                throw new ApiException(2, "商品库存不足，请修改数量后再结算");
            }
            JSONObject parts = r.getJSONObject("_parts");
            long memberId = parts.getLongValue("memberId");
            JSONObject addr = parts.getJSONObject("address");
            JSONObject pay = parts.getJSONObject("payment");
            JSONObject type = parts.getJSONObject("logistics");

            JSONObject o = new JSONObject(true);
            o.put("order_id", newOrderId());
            o.put("userId", memberId);
            o.put("status", UNPAID);
            o.put("warehouseId", parts.getLongValue("warehouseId"));
            o.put("order_time", Store.now());
            o.put("pay_time", 0);
            o.put("ship_time", 0);
            o.put("finish_time", 0);
            o.put("payment_id", pay.getIntValue("payment_id"));
            o.put("payment_name", pay.getString("payment_name"));
            o.put("payment_type", pay.getString("payment_type"));
            o.put("shipping_id", type.getLongValue("id"));
            o.put("shipping_name", type.getString("title"));
            o.put("addressId", addr.getLongValue("id"));
            o.put("ship_name", addr.getString("name"));
            o.put("ship_mobile", addr.getString("mobile"));
            o.put("ship_addr", MineApi.Address.fullArea(addr));
            o.put("shipping_idcard", addr.getString("idcard"));
            o.put("cost", r.getDoubleValue("total_price"));
            o.put("freight", r.getDoubleValue("freight_price"));
            o.put("tax_price", r.getDoubleValue("tax_price"));
            o.put("insurance_fee", r.getDoubleValue("insurance_fee"));
            o.put("discount", r.getDoubleValue("discount"));
            o.put("cash_price", r.getDoubleValue("cash_price"));
            o.put("cpns_price", r.getDoubleValue("cpns_price"));
            o.put("couponsId", parts.getLongValue("couponsId"));
            o.put("pay_price", r.getDoubleValue("pay_price"));
            o.put("client_platform", in.getIntValue("client_platform"));
            o.put("client_system", in.getIntValue("client_system"));

            JSONArray products = new JSONArray();
            Store.Cart cart = openCart(memberId, null);
            for (Object x : parts.getJSONArray("lines")) {
                JSONObject line = (JSONObject) x;
                JSONObject p = store().product(line.getLongValue("productId"));
                JSONObject sku = sku(p, line.getLongValue("skuId"));
                sku.put("stock", sku.getIntValue("stock") - line.getIntValue("number"));
                JSONObject item = new JSONObject(true);
                item.put("id", line.getLongValue("skuId"));
                item.put("pid", p.getLongValue("id"));
                item.put("pname", p.getString("name"));
                item.put("pic", p.getString("pic"));
                item.put("price", num2(price(p, sku)));
                item.put("num", line.getIntValue("number"));
                item.put("spec", spec(sku));
                item.put("is_comment", 0);
                products.add(item);
                cart.items.remove(line);
            }
            o.put("products", products);
            event(o, "订单已提交");

            JSONObject c = coupon(memberId, parts.getLongValue("couponsId"));
            if (c != null) {
                c.put("status", "used");
                c.put("orderId", o.getString("order_id"));
            }
            BigDecimal cash = money(o.get("cash_price"));
            if (cash.signum() > 0) {
                cashFlow(memberId, "订单" + o.getString("order_id") + "使用余额", cash.negate());
            }
            if (money(o.get("pay_price")).signum() == 0) {
                // nothing left to pay: paid with balance and coupon
                markPaid(o, o.getLongValue("payment_id"), "");
            }
            StoreServer.store().array("orders").add(o);

            JSONObject ret = new JSONObject(true);
            ret.put("order_id", o.getString("order_id"));
            ret.put("pay_price", o.getDoubleValue("pay_price"));
            return ret;
        }

        /** params = [order number, userId]; answers 1 when the order is paid, else 0. */
        public Object getPayStatus(Request req) throws ApiException {
            return isPaid(order(req.arg(0), req.arg(1))) ? 1 : 0;
        }

        /**
         * params[0] = JSON {order_id, user_id, spbill_create_ip, trade_type}; WeChat's unified order for an unpaid
         * order: answers the payment parameters {appid, partnerid, prepayid, packageValue, noncestr, timestamp, sign,
         * notify_url}. The prepay id is kept with the order, and WeChat's notice names it.
         */
        public Object wxPay(Request req) throws ApiException {
            JSONObject in = req.json(0);
            JSONObject o = order(in.get("order_id"), in.get("user_id"));
            if (o.getIntValue("status") != UNPAID) {
                throw new ApiException(2, "订单不是待支付状态");
            }
            // WeChat Pay's unified order gets the prepay id back from WeChat's own API, but this
            // stub makes one up here from the current time and eight random digits and calls no
            // outside service.
            String prepayId = "wx" + Store.now() + String.format(Locale.US, "%08d", random.nextInt(100000000));
            o.put("prepay_id", prepayId);
            Map<String, String> p = new TreeMap<>();
            p.put("appid", "wxvelvevio0000001");
            p.put("partnerid", "1900000109");
            p.put("prepayid", prepayId);
            p.put("package", "Sign=WXPay");
            p.put("noncestr", md5(prepayId + random.nextLong()).substring(0, 16));
            p.put("timestamp", String.valueOf(Store.now()));
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) {
                signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            signed.append("key=velvevio");
            JSONObject ret = new JSONObject(true);
            ret.put("appid", p.get("appid"));
            ret.put("partnerid", p.get("partnerid"));
            ret.put("prepayid", prepayId);
            ret.put("packageValue", p.get("package"));
            ret.put("noncestr", p.get("noncestr"));
            ret.put("timestamp", p.get("timestamp"));
            ret.put("sign", md5(signed.toString()).toUpperCase(Locale.US));
            ret.put("notify_url", CART_URL);
            return ret;
        }

        /** params[0] = JSON {order_id, user_id, payment_type, payment_id}; changes an unpaid order's payment way. */
        public Object editPayMentType(Request req) throws ApiException {
            JSONObject in = req.json(0);
            JSONObject o = order(in.get("order_id"), in.get("user_id"));
            JSONObject pay = paymentType(in.getLongValue("payment_id"));
            if (pay == null) {
                throw new ApiException(2, "支付方式不存在");
            }
            if (o.getIntValue("status") != UNPAID) {
                throw new ApiException(2, "订单不是待支付状态");
            }
            o.put("payment_id", pay.getIntValue("payment_id"));
            o.put("payment_name", pay.getString("payment_name"));
            o.put("payment_type", pay.getString("payment_type"));
            return true;
        }

        /** params = [order number, userId]; the order's details (OrderIfoBean). */
        public Object getOrderInfo(Request req) throws ApiException {
            JSONObject o = order(req.arg(0), req.arg(1));
            JSONObject ret = new JSONObject(true);
            for (String key : new String[]{"order_id", "status", "payment_id", "payment_name", "shipping_name",
                    "order_time", "ship_name", "ship_mobile", "shipping_idcard", "ship_addr", "cost", "freight",
                    "tax_price", "insurance_fee", "discount", "cash_price", "cpns_price", "pay_price"}) {
                ret.put(key, o.get(key));
            }
            ret.put("order_product", o.getJSONArray("products"));
            return ret;
        }

        /** params = [order number, userId]; cancels an unpaid order: answers 1, or 0 when it can't be cancelled. */
        public Object cancelOrder(Request req) throws ApiException {
            JSONObject o = order(req.arg(0), req.arg(1));
            if (o.getIntValue("status") != UNPAID) {
                return 0;
            }
            cancel(o, "订单已取消");
            return 1;
        }

        /**
         * params[0] = JSON {stockShopId, totalWeight, totalTax}; what each delivery way that ships from the warehouse
         * would cost: {"list": [{title, freight_price, tax_price, desc}]}.
         */
        public Object getFreightAndTaxInfo(Request req) {
            JSONObject in = req.json(0);
            long warehouseId = in.getLongValue("stockShopId");
            BigDecimal weight = money(in.getString("totalWeight"));
            BigDecimal rawTax = money(in.getString("totalTax"));
            JSONArray list = new JSONArray();
            for (JSONObject t : store().list("logisticsTypes")) {
                if (!shipsFrom(t, warehouseId)) {
                    continue;
                }
                JSONObject o = new JSONObject(true);
                o.put("title", t.getString("title"));
                o.put("freight_price", num2(freight(t, weight)));
                o.put("tax_price", num2(tax(t, rawTax)));
                // the calculator shows the description as plain text
                o.put("desc", String.valueOf(t.getString("desc")).replaceAll("<[^>]*>", ""));
                list.add(o);
            }
            JSONObject ret = new JSONObject(true);
            ret.put("list", list);
            return ret;
        }
    }

    public static class Order {

        /**
         * params = [userId, states ("" all, "1", "2,3"), page, pageSize]; the member's orders, newest first, each
         * {order_id, order_time, pay_price, status, payment_id, warehouseInfo, products}.
         */
        public Object getOrderList(Request req) throws ApiException {
            long memberId = member(req.arg(0));
            expireOrders();
            Set<Integer> states = new HashSet<>();
            if (!empty(req.str(1))) {
                for (String s : req.str(1).split(",")) {
                    states.add((int) number(s));
                }
            }
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : orders(memberId)) {
                if (states.isEmpty() || states.contains(o.getIntValue("status"))) {
                    list.add(o);
                }
            }
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    int c = Long.compare(b.getLongValue("order_time"), a.getLongValue("order_time"));
                    return c != 0 ? c : b.getString("order_id").compareTo(a.getString("order_id"));
                }
            });
            JSONArray ret = new JSONArray();
            for (JSONObject o : Store.page(list, req.intArg(2), req.intArg(3))) {
                JSONObject item = new JSONObject(true);
                item.put("order_id", o.getString("order_id"));
                item.put("order_time", o.getLongValue("order_time"));
                item.put("pay_price", o.getDoubleValue("pay_price"));
                item.put("status", o.getIntValue("status"));
                item.put("payment_id", o.getIntValue("payment_id"));
                item.put("warehouseInfo", warehouseInfo(o.getLongValue("warehouseId")));
                JSONArray products = new JSONArray();
                JSONArray lines = o.getJSONArray("products");
                for (int i = 0; lines != null && i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    JSONObject p = new JSONObject(true);
                    p.put("pname", line.getString("pname"));
                    p.put("pic", line.getString("pic"));
                    p.put("price", line.getDoubleValue("price"));
                    p.put("num", line.getIntValue("num"));
                    p.put("spec", line.getString("spec"));
                    p.put("isComment", line.getIntValue("is_comment"));
                    products.add(p);
                }
                item.put("products", products);
                ret.add(item);
            }
            return ret;
        }

        /** params = [order number, userId]; a shipped order becomes done: answers true, or false when not shipped. */
        public Object confirmReceived(Request req) throws ApiException {
            JSONObject o = order(req.arg(0), req.arg(1));
            if (o.getIntValue("status") != SHIPPED) {
                return false;
            }
            o.put("status", DONE);
            o.put("finish_time", Store.now());
            event(o, "已签收，交易完成");
            return true;
        }

        /** params = [order number, userId]; the order's tracking as an HTML page, "" before it ships. */
        public Object getOrderLogistics(Request req) throws ApiException {
            JSONObject o = order(req.arg(0), req.arg(1));
            if (o.getLongValue("ship_time") <= 0) {
                return "";
            }
            StringBuilder html = new StringBuilder();
            html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>物流信息</title></head><body>");
            html.append("<p>订单号：").append(o.getString("order_id")).append("</p>");
            html.append("<p>配送方式：").append(esc(o.getString("shipping_name"))).append("</p>");
            if (!empty(o.getString("tracking_no"))) {
                html.append("<p>运单号：").append(esc(o.getString("tracking_no"))).append("</p>");
            }
            html.append("<ul>");
            JSONArray events = o.getJSONArray("events");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            for (int i = events == null ? -1 : events.size() - 1; i >= 0; i--) {
                JSONObject e = events.getJSONObject(i);
                html.append("<li>").append(format.format(new Date(e.getLongValue("time") * 1000))).append(" ")
                        .append(esc(e.getString("text"))).append("</li>");
            }
            html.append("</ul></body></html>");
            return html.toString();
        }

        /**
         * params = [comment JSON {con, pic ("url,url"), client_platform, client_system}, order number, userId, sku
         * id]; comments a product of a done order once. Answers true.
         */
        public Object saveProductComment(Request req) throws ApiException {
            JSONObject in = req.json(0);
            JSONObject o = order(req.arg(1), req.arg(2));
            if (o.getIntValue("status") != DONE) {
                throw new ApiException(2, "订单完成后才能评价");
            }
            if (empty(in.getString("con")) || in.getString("con").trim().length() < 4) {
                throw new ApiException(2, "评论内容至少4个字");
            }
            JSONArray products = o.getJSONArray("products");
            for (int i = 0; products != null && i < products.size(); i++) {
                JSONObject item = products.getJSONObject(i);
                if (item.getLongValue("id") == req.longArg(3)) {
                    if (item.getIntValue("is_comment") == 1) {
                        throw new ApiException(2, "这件商品已经评价过了");
                    }
                    JSONObject c = new JSONObject(true);
                    c.put("id", StoreServer.store().nextId("productComments"));
                    c.put("productId", item.getLongValue("pid"));
                    c.put("skuId", item.getLongValue("id"));
                    c.put("memberId", o.getLongValue("userId"));
                    c.put("orderId", o.getString("order_id"));
                    c.put("content", in.getString("con"));
                    JSONArray pics = new JSONArray();
                    if (!empty(in.getString("pic"))) {
                        for (String pic : in.getString("pic").split(",")) {
                            pics.add(pic);
                        }
                    }
                    c.put("pics", pics);
                    c.put("spec", item.getString("spec"));
                    c.put("time", Store.now());
                    StoreServer.store().array("productComments").add(c);
                    item.put("is_comment", 1);
                    return true;
                }
            }
            throw new ApiException(2, "订单里没有这件商品");
        }
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Payment notices, as the payment stand-ins send them when a payment succeeded. */
    public static class PayNotify {

        /** params[0] = {out_trade_no, total_fee, trade_no, trade_status}; answers "success" when the order got paid. */
        public Object alipay(Request req) {
            JSONObject in = req.json(0);
            String status = in.getString("trade_status");
            if (!"TRADE_SUCCESS".equals(status) && !"TRADE_FINISHED".equals(status)) {
                return "fail";
            }
            expireOrders();
            for (JSONObject o : store().list("orders")) {
                if (o.getString("order_id").equals(in.getString("out_trade_no"))) {
                    if (isPaid(o)) {
                        return "success";
                    }
                    if (o.getIntValue("status") != UNPAID
                            || money(in.getString("total_fee")).compareTo(money(o.get("pay_price"))) != 0) {
                        return "fail";
                    }
                    markPaid(o, 1, in.getString("trade_no"));
                    return "success";
                }
            }
            return "fail";
        }

        /** params[0] = {prepay_id, transaction_id, result_code}; answers "SUCCESS" when the order got paid. */
        public Object wxpay(Request req) {
            JSONObject in = req.json(0);
            if (!"SUCCESS".equals(in.getString("result_code")) || empty(in.getString("prepay_id"))) {
                return "FAIL";
            }
            expireOrders();
            for (JSONObject o : store().list("orders")) {
                // WeChat Pay's own payment notices name the order by out_trade_no and carry no
                // prepay_id, but this stub finds the order by the prepay id that wxPay kept on it.
                if (in.getString("prepay_id").equals(o.getString("prepay_id"))) {
                    if (isPaid(o)) {
                        return "SUCCESS";
                    }
                    if (o.getIntValue("status") != UNPAID) {
                        return "FAIL";
                    }
                    markPaid(o, 2, in.getString("transaction_id"));
                    return "SUCCESS";
                }
            }
            return "FAIL";
        }
    }
}
