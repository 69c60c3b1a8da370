// Stand-in server for the app (not the real backend): the calls of the product area (a sale's products, product
// detail with its SKUs, flash-sale detail, favourites of products, product search, brand story, brand topics).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Data (see "_comment_product" in store.json): products carry catTagId (a sub-category of catTags), sell_amount,
 * weight (kg), buy_limit and pics (more pictures); their skus carry colour (colorValue) and size. The size ids a
 * product's SKUs use are the positions (from 1) of its sizes in order of first appearance. A product can be bought
 * while its sale runs; weight, tax and buy limit follow the cart area's rules (CheckoutApi), flash sales are the home
 * area's seckills and product favourites are favoriteProducts (as the mine area keeps them). Adding to the cart is
 * the cart area's (CheckoutApi.cart). Search params: keywords, cat (catTag id, a parent takes in its children),
 * brand, activity (sale id), warehouse, price ("from-to", "from-"), order ("price-asc", "price-desc",
 * "sell_amount-desc", "id-desc"), currentPage and pageSize.
 */
public class ProductApi {

    /** Flash-sale buy limit when the seckill entry has none. */
    static final int DEFAULT_SEC_LIMIT = 1;
    /** Price ranges of the search filter. */
    static final String[][] PRICE_RANGES = {{"0-300", "300元以下"}, {"300-1000", "300-1000元"}, {"1000-", "1000元以上"}};

    static Store store() {
        return StoreServer.store();
    }

    // ---------------------------------------------------------------- shared helpers

    static JSONObject requireMember(long memberId) throws ApiException {
        JSONObject m = memberId <= 0 ? null : store().find("members", memberId);
        if (m == null) {
            throw new ApiException(3, "请先登录");
        }
        return m;
    }

    static JSONObject requireProduct(long id) throws ApiException {
        JSONObject p = store().product(id);
        if (p == null) {
            throw new ApiException(2, "商品不存在");
        }
        return p;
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

    static List<JSONObject> skus(JSONObject product) {
        List<JSONObject> ret = new ArrayList<>();
        JSONArray skus = product.getJSONArray("skus");
        for (int i = 0; skus != null && i < skus.size(); i++) {
            ret.add(skus.getJSONObject(i));
        }
        return ret;
    }

    /** The product's sizes in order of first appearance; a size's id is its position from 1. */
    static List<String> sizes(JSONObject product) {
        List<String> ret = new ArrayList<>();
        for (JSONObject sku : skus(product)) {
            String size = sku.getString("size");
            if (size != null && !ret.contains(size)) {
                ret.add(size);
            }
        }
        return ret;
    }

    /** 1 running, 0 not started yet, -1 ended or no sale. */
    static int saleState(JSONObject product) {
        JSONObject sale = HomeApi.saleOf(product);
        if (sale == null) {
            return -1;
        }
        long now = Store.now();
        if (sale.getLongValue("end_time") <= now) {
            return -1;
        }
        return sale.getLongValue("start_time") <= now ? 1 : 0;
    }

    /** All pictures of a product, comma separated (main picture first). */
    static String pics(JSONObject product) {
        StringBuilder sb = new StringBuilder(String.valueOf(product.getString("pic")));
        JSONArray more = product.getJSONArray("pics");
        for (int i = 0; more != null && i < more.size(); i++) {
            sb.append(',').append(more.getString(i));
        }
        return sb.toString();
    }

    static boolean isFavoriteProduct(long memberId, long productId) {
        return favoriteOf(memberId, productId) != null;
    }

    static JSONObject favoriteOf(long memberId, long productId) {
        if (memberId <= 0) {
            return null;
        }
        for (JSONObject f : store().list("favoriteProducts")) {
            if (f.getLongValue("memberId") == memberId && f.getLongValue("productId") == productId) {
                return f;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- flash sales

    /** One flash-sale entry of a session: the product entry plus its session's times. */
    static class SecEntry {
        JSONObject session;
        JSONObject entry;

        long start() {
            return session.getLongValue("start_time");
        }

        long end() {
            return session.getLongValue("end_time");
        }

        String status(long now) {
            if (end() <= now) {
                return "end";
            }
            return start() <= now ? "starting" : "waiting";
        }

        int limit() {
            int limit = entry.getIntValue("sec_limit");
            return limit > 0 ? limit : DEFAULT_SEC_LIMIT;
        }
    }

    static List<SecEntry> secEntries() {
        List<SecEntry> ret = new ArrayList<>();
        for (JSONObject s : HomeApi.seckills()) {
            JSONArray products = s.getJSONArray("products");
            for (int i = 0; products != null && i < products.size(); i++) {
                SecEntry e = new SecEntry();
                e.session = s;
                e.entry = products.getJSONObject(i);
                ret.add(e);
            }
        }
        return ret;
    }

    /** The SKU's flash sale that matters now: the running one, else the next, else the last ended; or null. */
    static SecEntry secOfSku(long skuId) {
        long now = Store.now();
        SecEntry running = null, next = null, last = null;
        for (SecEntry e : secEntries()) {
            if (e.entry.getLongValue("skuId") != skuId) {
                continue;
            }
            String status = e.status(now);
            if (status.equals("starting")) {
                running = e;
            } else if (status.equals("waiting")) {
                if (next == null || e.start() < next.start()) {
                    next = e;
                }
            } else if (last == null || e.end() > last.end()) {
                last = e;
            }
        }
        return running != null ? running : next != null ? next : last;
    }

    static SecEntry secById(String secId) {
        if (secId == null || secId.trim().length() == 0) {
            return null;
        }
        for (SecEntry e : secEntries()) {
            if (secId.trim().equals(e.entry.getString("sec_id"))) {
                return e;
            }
        }
        return null;
    }

    /** As ProductSeckillBean: countDown is the seconds to the end (running) or to the start (waiting). */
    static JSONObject secInfo(SecEntry e) {
        long now = Store.now();
        String status = e.status(now);
        JSONObject out = new JSONObject(true);
        out.put("status", status);
        out.put("sec_price", money2(money(e.entry.get("sec_price"))));
        out.put("sec_limit", String.valueOf(e.limit()));
        out.put("sec_total", String.valueOf(e.entry.getIntValue("sec_total")));
        out.put("countDown", status.equals("starting") ? e.end() - now : status.equals("waiting") ? e.start() - now : 0);
        return out;
    }

    // ---------------------------------------------------------------- product detail

    /**
     * The product as DetailBean reads it. With sec (flash-sale detail) only that SKU is offered, at the flash-sale
     * price and limit.
     */
    static JSONObject detail(JSONObject p, long memberId, SecEntry sec) {
        long now = Store.now();
        JSONObject sale = HomeApi.saleOf(p);
        int saleState = saleState(p);
        List<JSONObject> offered = new ArrayList<>();
        for (JSONObject sku : skus(p)) {
            if (sec == null || sku.getLongValue("id") == sec.entry.getLongValue("skuId")) {
                offered.add(sku);
            }
        }
        BigDecimal price = sec == null ? money(p.get("price")) : money(sec.entry.get("sec_price"));
        int stock = 0;
        for (JSONObject sku : offered) {
            stock += sku.getIntValue("stock");
        }

        JSONObject product = new JSONObject(true);
        product.put("id", p.getIntValue("id"));
        product.put("pname", p.getString("name"));
        product.put("pic", pics(p));
        product.put("price", price.doubleValue());
        product.put("market_price", money(p.get("market_price")).doubleValue());
        product.put("dis_price", 0);
        product.put("is_show_dis_price", "0");
        product.put("promotion_tips", sale == null ? "" : sale.getString("title"));
        product.put("activity_end_time", sec == null && saleState == 1 ? sale.getLongValue("end_time") : 0);
        // 0 可以买; -1 特卖还没开始; -2 特卖已结束. A flash-sale detail follows the flash sale instead.
        product.put("status", sec != null ? 0 : saleState == 1 ? 0 : saleState == 0 ? -1 : -2);
        product.put("stock", stock);
        // 重量和单件税费按结算的规则(CheckoutApi)
        product.put("weight", CheckoutApi.weight(p).toPlainString());
        product.put("tax_price", money2(price.multiply(CheckoutApi.taxRate(p))));
        JSONObject promotion = new JSONObject(true);
        promotion.put("price", price.doubleValue());
        promotion.put("tag", "");
        product.put("promotionInfo", promotion);

        // 颜色和尺码两组属性, 值的id与SKU属性里的一致
        List<String> sizes = sizes(p);
        Map<Integer, String> colors = new LinkedHashMap<>();
        Set<Integer> sizeIds = new LinkedHashSet<>();
        JSONArray skuProduct = new JSONArray();
        int limit = sec == null ? CheckoutApi.buyLimit(p) : sec.limit();
        for (JSONObject sku : offered) {
            int colorValue = sku.getIntValue("colorValue");
            int sizeValue = sizes.indexOf(sku.getString("size")) + 1;
            colors.put(colorValue, sku.getString("color"));
            sizeIds.add(sizeValue);
            JSONObject s = new JSONObject(true);
            s.put("id", sku.getIntValue("id"));
            s.put("stock", sku.getIntValue("stock"));
            s.put("buy_limit", limit);
            BigDecimal skuPrice = sec == null ? money(sku.get("price")) : price;
            s.put("price", skuPrice.doubleValue());
            s.put("dis_price", 0);
            JSONArray property = new JSONArray();
            JSONObject color = new JSONObject(true);
            color.put("field", "color");
            color.put("value", colorValue);
            property.add(color);
            JSONObject size = new JSONObject(true);
            size.put("field", "size");
            size.put("value", sizeValue);
            property.add(size);
            s.put("property", property);
            JSONObject purchase = new JSONObject(true);
            purchase.put("price", skuPrice.doubleValue());
            purchase.put("priceTag", "");
            s.put("purchasePriceInfo", purchase);
            skuProduct.add(s);
        }
        JSONArray saleProperty = new JSONArray();
        JSONArray colorOptions = new JSONArray();
        JSONArray colorImg = new JSONArray();
        for (Map.Entry<Integer, String> c : colors.entrySet()) {
            JSONObject opt = new JSONObject(true);
            opt.put("name", c.getValue());
            opt.put("value", c.getKey());
            colorOptions.add(opt);
            JSONObject img = new JSONObject(true);
            img.put("colorValue", c.getKey());
            img.put("colorUrl", Store.ITEM_URL + "/image/product_" + p.getIntValue("id") + "_color_" + c.getKey() + ".png");
            colorImg.add(img);
        }
        JSONArray sizeOptions = new JSONArray();
        for (int id : sizeIds) {
            JSONObject opt = new JSONObject(true);
            opt.put("name", sizes.get(id - 1));
            opt.put("value", id);
            sizeOptions.add(opt);
        }
        if (!offered.isEmpty()) {
            saleProperty.add(group("color", "颜色", colorOptions));
            saleProperty.add(group("size", "尺码", sizeOptions));
        }

        JSONObject ret = new JSONObject(true);
        ret.put("product", product);
        ret.put("colorImg", colorImg);
        ret.put("skuProduct", skuProduct);
        ret.put("saleProperty", saleProperty.toJSONString());
        ret.put("isFavorite", isFavoriteProduct(memberId, p.getLongValue("id")) ? 1 : 0);
        ret.put("nowTime", now);
        ret.put("warehouseInfo", HomeApi.warehouseInfo(p.getLongValue("warehouseId")));
        if (sec != null) {
            ret.put("seckillInfo", secInfo(sec));
        }
        ret.put("freeTax", CheckoutApi.TAX_FREE_LIMIT.intValue());
        return ret;
    }

    static JSONObject group(String field, String name, JSONArray options) {
        JSONObject g = new JSONObject(true);
        g.put("field", field);
        g.put("name", name);
        g.put("option", options);
        return g;
    }

    // ---------------------------------------------------------------- lists and search

    /** A product as ListBean reads it. */
    static JSONObject listItem(JSONObject p) {
        int stock = HomeApi.allStock(p);
        JSONObject out = new JSONObject(true);
        out.put("id", p.getIntValue("id"));
        out.put("pname", p.getString("name"));
        out.put("pic", p.getString("pic"));
        out.put("short_desc", p.getString("description"));
        out.put("market_price", money(p.get("market_price")).doubleValue());
        out.put("price", money(p.get("price")).doubleValue());
        out.put("show_price", money2(money(p.get("price"))));
        out.put("stock", stock);
        out.put("totalStock", stock);
        out.put("warehouseInfo", HomeApi.warehouseInfo(p.getLongValue("warehouseId")));
        return out;
    }

    /** A product as SearchProBean reads it: numbers as text. */
    static JSONObject searchItem(JSONObject p) {
        JSONObject out = new JSONObject(true);
        out.put("id", String.valueOf(p.getIntValue("id")));
        out.put("pname", p.getString("name"));
        out.put("pic", p.getString("pic"));
        out.put("short_desc", p.getString("description"));
        out.put("market_price", money2(money(p.get("market_price"))));
        out.put("price", money2(money(p.get("price"))));
        out.put("show_price", money2(money(p.get("price"))));
        out.put("stock", String.valueOf(HomeApi.allStock(p)));
        out.put("warehouseInfo", HomeApi.warehouseInfo(p.getLongValue("warehouseId")));
        return out;
    }

    static JSONObject catTag(long id) {
        return store().find("catTags", id);
    }

    /** The product's sub-category and its parent, as ids. */
    static List<Long> catsOf(JSONObject p) {
        List<Long> ret = new ArrayList<>();
        JSONObject cat = catTag(p.getLongValue("catTagId"));
        if (cat != null) {
            ret.add(cat.getLongValue("id"));
            if (cat.getLongValue("pid") > 0) {
                ret.add(cat.getLongValue("pid"));
            }
        }
        return ret;
    }

    static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    static boolean matchesKeywords(JSONObject p, String keywords) {
        if (keywords == null || keywords.trim().length() == 0) {
            return true;
        }
        String k = keywords.trim();
        if (contains(p.getString("name"), k) || contains(p.getString("description"), k)) {
            return true;
        }
        JSONObject brand = store().find("brands", p.getLongValue("brandId"));
        if (brand != null && contains(brand.getString("name"), k)) {
            return true;
        }
        for (long cat : catsOf(p)) {
            JSONObject tag = catTag(cat);
            if (tag != null && contains(tag.getString("tags"), k)) {
                return true;
            }
        }
        return false;
    }

    static boolean inPriceRange(JSONObject p, String range) {
        String[] parts = range.split("-", -1);
        BigDecimal price = money(p.get("price"));
        try {
            if (parts[0].length() > 0 && price.compareTo(new BigDecimal(parts[0])) < 0) {
                return false;
            }
            return parts.length < 2 || parts[1].length() == 0 || price.compareTo(new BigDecimal(parts[1])) < 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static String param(JSONObject q, String key) {
        String v = q.getString(key);
        return v == null || v.trim().length() == 0 ? null : v.trim();
    }

    /** Whether a product passes the search's conditions; the filter field "skip" is left out. */
    static boolean matches(JSONObject p, JSONObject q, String skip) {
        if (saleState(p) < 0) {
            return false;
        }
        if (!matchesKeywords(p, q.getString("keywords"))) {
            return false;
        }
        String v;
        if (!"cat".equals(skip) && (v = param(q, "cat")) != null && !catsOf(p).contains(toLong(v))) {
            return false;
        }
        if (!"brand".equals(skip) && (v = param(q, "brand")) != null && p.getLongValue("brandId") != toLong(v)) {
            return false;
        }
        if (!"activity".equals(skip) && (v = param(q, "activity")) != null && p.getLongValue("saleId") != toLong(v)) {
            return false;
        }
        if (!"warehouse".equals(skip) && (v = param(q, "warehouse")) != null
                && p.getLongValue("warehouseId") != toLong(v)) {
            return false;
        }
        return "price".equals(skip) || (v = param(q, "price")) == null || inPriceRange(p, v);
    }

    static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static void sort(List<JSONObject> products, String order) {
        Comparator<JSONObject> byId = new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.getLongValue("id"), b.getLongValue("id"));
            }
        };
        if (order == null || order.length() == 0) {
            Collections.sort(products, byId);
            return;
        }
        String[] parts = order.split("-");
        final String field = parts[0];
        final boolean desc = parts.length > 1 && parts[1].equalsIgnoreCase("desc");
        Collections.sort(products, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c;
                if (field.equals("price")) {
                    c = money(a.get("price")).compareTo(money(b.get("price")));
                } else if (field.equals("sell_amount")) {
                    c = Long.compare(a.getLongValue("sell_amount"), b.getLongValue("sell_amount"));
                } else if (field.equals("displayorder")) {
                    c = Long.compare(a.getLongValue("displayorder"), b.getLongValue("displayorder"));
                } else {
                    c = Long.compare(a.getLongValue("id"), b.getLongValue("id"));
                }
                if (c == 0) {
                    c = Long.compare(a.getLongValue("id"), b.getLongValue("id"));
                }
                return desc ? -c : c;
            }
        });
    }

    static JSONObject searchQuery(Request req) throws ApiException {
        try {
            return req.json(0);
        } catch (Exception e) {
            throw new ApiException(2, "搜索条件不对");
        }
    }

    static String dataJson(String key, long id) {
        JSONObject o = new JSONObject(true);
        o.put(key, String.valueOf(id));
        return o.toJSONString();
    }

    static JSONObject option(String id, String name, String selected) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("name", name);
        o.put("isSelected", id.equals(selected) ? "1" : "0");
        return o;
    }

    static JSONObject filter(String text, String field, JSONArray options) {
        JSONObject f = new JSONObject(true);
        f.put("text", text);
        f.put("field", field);
        f.put("options", options);
        return f;
    }

    static JSONObject share(String title, String desc, String url, String pic) {
        JSONObject out = new JSONObject(true);
        out.put("title", title);
        out.put("desc", desc);
        out.put("url", url);
        out.put("pic", pic);
        return out;
    }

    // ---------------------------------------------------------------- Item

    public static class Item {

        /** params = [productId, memberId (0 = guest)]: the product's detail (DetailBean). */
        public Object getProductDetails(Request req) throws ApiException {
            return detail(requireProduct(req.longArg(0)), req.longArg(1), null);
        }

        /**
         * params = [saleId, onlyInStock ("false"), sort field ("displayorder", "price", "sell_amount", "id"),
         * "ASC" | "DESC", pageNum, pageSize, memberId]: {isFavorite (sale collected), productList: one page (ListBean)}.
         */
        public Object getProductByActivityId(Request req) throws ApiException {
            long saleId = req.longArg(0);
            if (store().find("sales", saleId) == null) {
                throw new ApiException(2, "活动不存在");
            }
            boolean onlyInStock = "true".equals(req.str(1));
            List<JSONObject> products = new ArrayList<>();
            for (JSONObject p : store().list("products")) {
                if (p.getLongValue("saleId") == saleId && (!onlyInStock || HomeApi.allStock(p) > 0)) {
                    products.add(p);
                }
            }
            String field = req.str(2) == null ? "" : req.str(2);
            sort(products, field + "-" + (req.str(3) == null ? "ASC" : req.str(3)));
            JSONArray list = new JSONArray();
            for (JSONObject p : Store.page(products, req.intArg(4), req.intArg(5))) {
                list.add(listItem(p));
            }
            JSONObject ret = new JSONObject(true);
            ret.put("isFavorite", HomeApi.collectOf(req.longArg(6), saleId) == null ? 0 : 1);
            ret.put("productList", list);
            return ret;
        }

        /**
         * params = [productId, memberId, "add" | "remove", type, platform]: likes or unlikes the product (kept in
         * favoriteProducts); answers true.
         */
        public Object handlerMyFavoriteProduct(Request req) throws ApiException {
            long productId = req.longArg(0);
            long memberId = req.longArg(1);
            requireMember(memberId);
            requireProduct(productId);
            String action = req.str(2);
            JSONObject like = favoriteOf(memberId, productId);
            JSONArray likes = StoreServer.store().array("favoriteProducts");
            if ("add".equals(action)) {
                if (like == null) {
                    JSONObject f = new JSONObject(true);
                    f.put("id", StoreServer.store().nextId("favoriteProducts"));
                    f.put("memberId", memberId);
                    f.put("productId", productId);
                    f.put("time", Store.now());
                    likes.add(f);
                }
            } else if ("remove".equals(action)) {
                if (like != null) {
                    likes.remove(like);
                }
            } else {
                throw new ApiException(2, "未知的操作");
            }
            return true;
        }

        /** params = [brandId, saleId, memberId]: the brand story {story, pic (the brand's product pictures), logo_large}. */
        public Object getBrandById(Request req) throws ApiException {
            JSONObject brand = store().find("brands", req.longArg(0));
            if (brand == null) {
                throw new ApiException(2, "品牌不存在");
            }
            StringBuilder pics = new StringBuilder();
            for (JSONObject p : store().list("products")) {
                if (p.getLongValue("brandId") == brand.getLongValue("id")) {
                    if (pics.length() > 0) {
                        pics.append(',');
                    }
                    pics.append(pics(p));
                }
            }
            JSONObject sale = store().find("sales", req.longArg(1));
            JSONObject ret = new JSONObject(true);
            ret.put("story", brand.getString("story"));
            ret.put("pic", pics.toString());
            ret.put("logo_large", sale != null && sale.getLongValue("brandId") == brand.getLongValue("id")
                    ? sale.getString("pic") : brand.getString("logo"));
            return ret;
        }

        /** params = [JSON text {"keywords"}]: {list:[{keyword}]}, names of products, brands and categories holding it. */
        public Object getSearchKeyWords(Request req) throws ApiException {
            String k = searchQuery(req).getString("keywords");
            Set<String> words = new LinkedHashSet<>();
            if (k != null && k.trim().length() > 0) {
                for (JSONObject p : store().list("products")) {
                    if (saleState(p) >= 0 && contains(p.getString("name"), k.trim())) {
                        words.add(p.getString("name"));
                    }
                }
                for (JSONObject b : store().list("brands")) {
                    if (contains(b.getString("name"), k.trim())) {
                        words.add(b.getString("name"));
                    }
                }
                for (JSONObject c : store().list("catTags")) {
                    if (c.getLongValue("id") > 0 && contains(c.getString("tags"), k.trim())) {
                        words.add(c.getString("tags"));
                    }
                }
            }
            JSONArray list = new JSONArray();
            for (String w : words) {
                JSONObject o = new JSONObject(true);
                o.put("keyword", w);
                list.add(o);
            }
            JSONObject ret = new JSONObject(true);
            ret.put("list", list);
            return ret;
        }

        /**
         * params = [null]: the categories (catTags of parent 0) with their sub-categories, each with the search
         * params it stands for: [{tag:{id,name,logo,dataJson}, catList:[{name,dataJson}]}].
         */
        public Object getSearchCats(Request req) {
            JSONArray ret = new JSONArray();
            for (JSONObject c : store().list("catTags")) {
                if (c.getLongValue("id") <= 0 || c.getLongValue("pid") != 0) {
                    continue;
                }
                JSONArray subs = new JSONArray();
                for (JSONObject sub : store().list("catTags")) {
                    if (sub.getLongValue("pid") == c.getLongValue("id") && sub.getLongValue("id") > 0) {
                        JSONObject o = new JSONObject(true);
                        o.put("name", sub.getString("tags"));
                        o.put("dataJson", dataJson("cat", sub.getLongValue("id")));
                        subs.add(o);
                    }
                }
                JSONObject bean = new JSONObject(true);
                bean.put("tag", tagOut(c.getLongValue("id"), c.getString("tags"), c.getString("logo"), "cat"));
                bean.put("catList", subs);
                ret.add(bean);
            }
            return ret;
        }

        /**
         * params = [null]: per category (catTags of parent 0) the brands that have products in it:
         * [{tag:{id,name,logo,dataJson}, brandList:[{id,name,logo,dataJson}]}]; categories without brands left out.
         */
        public Object getSearchBrands(Request req) {
            JSONArray ret = new JSONArray();
            for (JSONObject c : store().list("catTags")) {
                long catId = c.getLongValue("id");
                if (catId <= 0 || c.getLongValue("pid") != 0) {
                    continue;
                }
                Set<Long> brandIds = new LinkedHashSet<>();
                for (JSONObject p : store().list("products")) {
                    if (catsOf(p).contains(catId)) {
                        brandIds.add(p.getLongValue("brandId"));
                    }
                }
                JSONArray brands = new JSONArray();
                for (long brandId : brandIds) {
                    JSONObject b = store().find("brands", brandId);
                    if (b != null) {
                        brands.add(tagOut(brandId, b.getString("name"), b.getString("logo"), "brand"));
                    }
                }
                if (brands.isEmpty()) {
                    continue;
                }
                JSONObject bean = new JSONObject(true);
                bean.put("tag", tagOut(catId, c.getString("tags"), c.getString("logo"), "cat"));
                bean.put("brandList", brands);
                ret.add(bean);
            }
            return ret;
        }

        /** params = [null]: the open sales as search entries [{name, dataJson {"activity": id}}]. */
        public Object getSearchFeatureKeywords(Request req) {
            JSONArray ret = new JSONArray();
            for (JSONObject s : HomeApi.openSales()) {
                JSONObject o = new JSONObject(true);
                o.put("name", s.getString("title"));
                o.put("dataJson", dataJson("activity", s.getLongValue("id")));
                ret.add(o);
            }
            return ret;
        }

        /** params = [productId]: what sharing the product sends {title, desc, url, pic}. */
        public Object getShareProductData(Request req) throws ApiException {
            JSONObject p = requireProduct(req.longArg(0));
            return share(p.getString("name"), p.getString("description"),
                    Store.ITEM_URL + "/product/detail?id=" + p.getIntValue("id"), p.getString("pic"));
        }

        /** params = [saleId]: what sharing a sale sends. */
        public Object getShareActivityListData(Request req) throws ApiException {
            JSONObject sale = store().find("sales", req.longArg(0));
            if (sale == null) {
                throw new ApiException(2, "活动不存在");
            }
            return share(sale.getString("title"), sale.getString("discount") + "折起",
                    Store.ITEM_URL + "/list-" + sale.getIntValue("id") + ".htm", sale.getString("pic"));
        }

        /** params = [brandId]: what sharing a brand story sends. */
        public Object getShareDataOfBrandStory(Request req) throws ApiException {
            JSONObject brand = store().find("brands", req.longArg(0));
            if (brand == null) {
                throw new ApiException(2, "品牌不存在");
            }
            return share(brand.getString("name") + " 品牌故事", brand.getString("story"),
                    Store.ITEM_URL + "/brand-" + brand.getIntValue("id") + ".htm", brand.getString("logo"));
        }
    }

    /** A category or brand entry of the search screens (CategorySearchTagBean): id as text. */
    static JSONObject tagOut(long id, String name, String logo, String key) {
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(id));
        o.put("name", name);
        o.put("logo", logo);
        o.put("dataJson", dataJson(key, id));
        return o;
    }

    // ---------------------------------------------------------------- SearchProducts

    public static class SearchProducts {

        /**
         * params = [JSON text of the search: keywords or cat/brand/activity, filters warehouse/price, order,
         * currentPage, pageSize]: {list: one page of the products of open sales that match (SearchProBean)}.
         */
        public Object getProductsListByApp(Request req) throws ApiException {
            JSONObject q = searchQuery(req);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject p : store().list("products")) {
                if (matches(p, q, null)) {
                    found.add(p);
                }
            }
            sort(found, q.getString("order"));
            int size = q.getIntValue("pageSize") <= 0 ? 20 : q.getIntValue("pageSize");
            JSONArray list = new JSONArray();
            for (JSONObject p : Store.page(found, q.getIntValue("currentPage"), size)) {
                list.add(searchItem(p));
            }
            JSONObject ret = new JSONObject(true);
            ret.put("list", list);
            return ret;
        }

        /**
         * params = the same search: {list:[{text, field, options:[{id, name, isSelected}]}]} for brand, cat
         * (sub-categories), activity (sale), warehouse and price; the options of a field come from the products
         * matching every other condition, the one the search names is marked "1" (a category the search names is
         * an option even when it is a parent). The app keeps the marked ones as the search's conditions, so a
         * search that names a sale or a category keeps it when a filter is taken off.
         */
        public Object getFilterOptionsByApp(Request req) throws ApiException {
            JSONObject q = searchQuery(req);
            Set<Long> brands = new LinkedHashSet<>();
            Set<Long> cats = new LinkedHashSet<>();
            Set<Long> sales = new LinkedHashSet<>();
            Set<Long> warehouses = new LinkedHashSet<>();
            Set<String> prices = new LinkedHashSet<>();
            List<JSONObject> products = store().list("products");
            sort(products, "id-asc");
            for (JSONObject p : products) {
                if (matches(p, q, "brand")) {
                    brands.add(p.getLongValue("brandId"));
                }
                if (matches(p, q, "cat") && p.getLongValue("catTagId") > 0) {
                    cats.add(p.getLongValue("catTagId"));
                }
                if (matches(p, q, "activity")) {
                    sales.add(p.getLongValue("saleId"));
                }
                if (matches(p, q, "warehouse")) {
                    warehouses.add(p.getLongValue("warehouseId"));
                }
                if (matches(p, q, "price")) {
                    for (String[] range : PRICE_RANGES) {
                        if (inPriceRange(p, range[0])) {
                            prices.add(range[0]);
                        }
                    }
                }
            }
            JSONArray list = new JSONArray();
            JSONArray options = new JSONArray();
            for (long id : brands) {
                JSONObject b = store().find("brands", id);
                if (b != null) {
                    options.add(option(String.valueOf(id), b.getString("name"), param(q, "brand")));
                }
            }
            if (!options.isEmpty()) {
                list.add(filter("品牌", "brand", options));
            }
            options = new JSONArray();
            String namedCat = param(q, "cat");
            if (namedCat != null && !cats.contains(toLong(namedCat)) && catTag(toLong(namedCat)) != null) {
                options.add(option(namedCat, catTag(toLong(namedCat)).getString("tags"), namedCat));
            }
            for (long id : cats) {
                JSONObject c = catTag(id);
                if (c != null) {
                    options.add(option(String.valueOf(id), c.getString("tags"), param(q, "cat")));
                }
            }
            if (!options.isEmpty()) {
                list.add(filter("分类", "cat", options));
            }
            options = new JSONArray();
            for (long id : sales) {
                JSONObject sale = store().find("sales", id);
                if (sale != null) {
                    options.add(option(String.valueOf(id), sale.getString("title"), param(q, "activity")));
                }
            }
            if (!options.isEmpty()) {
                list.add(filter("特卖", "activity", options));
            }
            options = new JSONArray();
            for (long id : warehouses) {
                JSONObject w = store().find("warehouses", id);
                if (w != null) {
                    options.add(option(String.valueOf(id), w.getString("name"), param(q, "warehouse")));
                }
            }
            if (!options.isEmpty()) {
                list.add(filter("发货仓", "warehouse", options));
            }
            options = new JSONArray();
            for (String[] range : PRICE_RANGES) {
                if (prices.contains(range[0])) {
                    options.add(option(range[0], range[1], param(q, "price")));
                }
            }
            if (!options.isEmpty()) {
                list.add(filter("价格", "price", options));
            }
            JSONObject ret = new JSONObject(true);
            ret.put("list", list);
            return ret;
        }
    }

    // ---------------------------------------------------------------- Seckill and App (flash sales)

    public static class Seckill {

        /**
         * params = [JSON text {"skuId"}]: the SKU's flash sale (ProductSeckillBean: status waiting / starting / end,
         * sec_price, sec_limit, sec_total, countDown); {} when the SKU has none.
         */
        public Object getSeckillingProduct(Request req) {
            long skuId;
            try {
                skuId = Long.parseLong(String.valueOf(req.json(0).getString("skuId")).trim());
            } catch (Exception e) {
                return new JSONObject();
            }
            SecEntry e = secOfSku(skuId);
            return e == null ? new JSONObject() : secInfo(e);
        }
    }

    public static class App {

        /**
         * params = [JSON text {"skuId", "secId", "userId"}]: the flash-sale detail of that SKU (DetailBean with
         * seckillInfo; only that SKU, at the flash-sale price and limit).
         */
        public Object getSkuDetail(Request req) throws ApiException {
            JSONObject q = req.json(0);
            SecEntry sec = secById(q.getString("secId"));
            if (sec == null) {
                sec = secOfSku(q.getLongValue("skuId"));
            }
            if (sec == null) {
                throw new ApiException(2, "秒杀活动不存在");
            }
            JSONObject p = requireProduct(sec.entry.getLongValue("productId"));
            return detail(p, q.getLongValue("userId"), sec);
        }
    }

    // ---------------------------------------------------------------- sns (topics of brands)

    public static class sns {

        /**
         * params = [tagId, memberId]: the topic (the community's tags; a brand's topic has the brand's id) as
         * NameToTopicBean {id, tagname, desc, logo, isFavorite, type, brandid ("0" when it has no brand)}.
         */
        public Object getSnsTagInfoById(Request req) throws ApiException {
            JSONObject t = CommunityApi.topic(req.longArg(0));
            if (t == null) {
                throw new ApiException(2, "话题不存在");
            }
            long id = t.getLongValue("id");
            JSONObject out = new JSONObject(true);
            out.put("id", id);
            out.put("tagname", CommunityApi.topicName(t));
            out.put("desc", CommunityApi.topicDesc(t));
            out.put("logo", CommunityApi.topicLogo(t));
            out.put("isFavorite", CommunityApi.isFollowing(req.longArg(1), id) ? 1 : 0);
            out.put("type", String.valueOf(CommunityApi.topicType(t)));
            out.put("brandid", String.valueOf(t.getLongValue("brandId")));
            return out;
        }

        /** params = [brandId, pageNo, pageSize]: the brand's products (TopicOfProductBean), one page. */
        public Object getProductsByBrandId(Request req) {
            long brandId = req.longArg(0);
            List<JSONObject> products = new ArrayList<>();
            for (JSONObject p : store().list("products")) {
                if (brandId > 0 && p.getLongValue("brandId") == brandId) {
                    products.add(p);
                }
            }
            sort(products, "id-asc");
            JSONArray ret = new JSONArray();
            for (JSONObject p : Store.page(products, req.intArg(1), req.intArg(2) <= 0 ? 10 : req.intArg(2))) {
                JSONObject out = new JSONObject(true);
                out.put("id", p.getIntValue("id"));
                out.put("brandid", p.getIntValue("brandId"));
                out.put("pname", p.getString("name"));
                out.put("pic", p.getString("pic"));
                out.put("price", money(p.get("price")).doubleValue());
                out.put("market_price", money(p.get("market_price")).doubleValue());
                out.put("totalStock", HomeApi.allStock(p));
                out.put("warehouseInfo", HomeApi.warehouseInfo(p.getLongValue("warehouseId")));
                ret.add(out);
            }
            return ret;
        }

        /**
         * params = [keyword, limit] (the topic search screen): topics whose name holds the keyword as SearchTopicBean
         * {id, tagname, brandid, brand, type}, type 0 for a brand's topic (it has products), 1 otherwise. Other
         * params (the community's [memberId, keyword, limit, mode]) are answered by the community module.
         */
        public Object searchTopicTag(Request req) {
            if (req.params.size() > 2) {
                return new CommunityApi.sns().searchTopicTag(req);
            }
            String keyword = req.str(0) == null ? "" : req.str(0).trim();
            int limit = req.intArg(1) <= 0 ? 20 : req.intArg(1);
            JSONArray ret = new JSONArray();
            for (JSONObject t : CommunityApi.allTopics()) {
                if (ret.size() >= limit || !CommunityApi.contains(CommunityApi.topicName(t), keyword)) {
                    continue;
                }
                JSONObject brand = CommunityApi.brandOf(t);
                JSONObject out = new JSONObject(true);
                out.put("id", t.getLongValue("id"));
                out.put("tagname", CommunityApi.topicName(t));
                out.put("brandid", brand == null ? "" : String.valueOf(brand.getLongValue("id")));
                out.put("brand", brand == null ? "" : brand.getString("name"));
                out.put("type", brand == null ? 1 : 0);
                ret.add(out);
            }
            return ret;
        }

        /** params = [tagId]: what sharing a topic sends. */
        public Object getShareDataOfTagDetail(Request req) throws ApiException {
            JSONObject t = CommunityApi.topic(req.longArg(0));
            if (t == null) {
                throw new ApiException(2, "话题不存在");
            }
            return share(CommunityApi.topicName(t), CommunityApi.topicDesc(t),
                    Store.SNS_URL + "/tag-" + t.getLongValue("id") + ".htm", CommunityApi.topicLogo(t));
        }
    }
}
