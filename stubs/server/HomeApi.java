// Stand-in server for the app (not the real backend): the calls of the home area (sale home, ads, sales list,
// collecting sales, categories, flash sales, help centre, feedback, push relation). MyFavorite.removeMyFavoriteBrand
// (a collected sale, by its favoriteSales id) is answered by MineApi.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HomeApi {

    static Store store() {
        return StoreServer.store();
    }

    // ---------------------------------------------------------------- shared helpers

    /** The member with this id, or null (0 or unknown = not logged in). */
    static JSONObject member(long memberId) {
        return memberId <= 0 ? null : store().find("members", memberId);
    }

    static void requireMember(long memberId) throws ApiException {
        if (member(memberId) == null) {
            throw new ApiException(3, "请先登录");
        }
    }

    /** The member's collect entry (favoriteSales) of this sale, or null. */
    static JSONObject collectOf(long memberId, long saleId) {
        if (memberId <= 0) {
            return null;
        }
        for (JSONObject f : store().list("favoriteSales")) {
            if (f.getLongValue("memberId") == memberId && f.getLongValue("saleId") == saleId) {
                return f;
            }
        }
        return null;
    }



    /** Seckill times in the seed are seconds from server start when small; made absolute on first use. */
    static List<JSONObject> seckills() {
        List<JSONObject> list = store().list("seckills");
        long now = Store.now();
        for (JSONObject s : list) {
            for (String key : new String[] {"start_time", "end_time"}) {
                long t = s.getLongValue(key);
                if (Math.abs(t) < 1000000000L) {
                    s.put(key, now + t);
                }
            }
        }
        return list;
    }

    static JSONObject warehouseInfo(long warehouseId) {
        JSONObject w = store().find("warehouses", warehouseId);
        JSONObject out = new JSONObject(true);
        out.put("id", warehouseId);
        if (w != null) {
            out.put("name", w.getString("name"));
            out.put("show_title", w.getString("name"));
            out.put("country_cn", w.getString("country_cn"));
            out.put("country_en", w.getString("country_en"));
        }
        return out;
    }

    static int allStock(JSONObject product) {
        int n = 0;
        JSONArray skus = product.getJSONArray("skus");
        for (int i = 0; skus != null && i < skus.size(); i++) {
            n += skus.getJSONObject(i).getIntValue("stock");
        }
        return n;
    }

    static boolean started(JSONObject sale, long now) {
        return sale.getLongValue("start_time") <= now;
    }

    /** A sale as the app's TeMaiBean reads it. */
    static JSONObject saleInfo(JSONObject sale, long memberId) {
        long now = Store.now();
        JSONObject out = new JSONObject(true);
        out.put("id", sale.getIntValue("id"));
        out.put("brandid", sale.getIntValue("brandId"));
        out.put("title", sale.getString("title"));
        out.put("pic", sale.getString("pic"));
        out.put("discount", sale.getString("discount"));
        JSONObject brand = store().find("brands", sale.getLongValue("brandId"));
        out.put("brand_logo", brand == null ? "" : brand.getString("logo"));
        out.put("start_time", sale.getLongValue("start_time"));
        out.put("end_time", sale.getLongValue("end_time"));
        out.put("nowTime", now);
        out.put("isStarting", started(sale, now) ? 1 : 0);
        JSONObject collect = collectOf(memberId, sale.getLongValue("id"));
        out.put("isFavorite", collect == null ? 0 : 1);
        out.put("favorite_id", collect == null ? 0 : collect.getIntValue("id"));
        return out;
    }

    static boolean hasTag(JSONObject sale, long tagId) {
        JSONArray tags = sale.getJSONArray("catTagIds");
        for (int i = 0; tags != null && i < tags.size(); i++) {
            if (tags.getLongValue(i) == tagId) {
                return true;
            }
        }
        return false;
    }

    /** Sales not yet ended: the started ones (newest first), then the coming ones (soonest first). */
    static List<JSONObject> openSales() {
        final long now = Store.now();
        List<JSONObject> started = new ArrayList<>();
        List<JSONObject> coming = new ArrayList<>();
        for (JSONObject s : store().list("sales")) {
            if (s.getLongValue("end_time") <= now) {
                continue;
            }
            (started(s, now) ? started : coming).add(s);
        }
        Collections.sort(started, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("start_time"), a.getLongValue("start_time"));
            }
        });
        Collections.sort(coming, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.getLongValue("start_time"), b.getLongValue("start_time"));
            }
        });
        started.addAll(coming);
        return started;
    }

    static String hourMinute(long seconds) {
        return new SimpleDateFormat("HH:mm").format(new Date(seconds * 1000));
    }

    /** The sale of a product, or null. */
    static JSONObject saleOf(JSONObject product) {
        return store().find("sales", product.getLongValue("saleId"));
    }

    // ---------------------------------------------------------------- Item

    public static class Item {

        /** params = [position, platform]; the ads of that position: [{id,name,pic,url,cat_type,catid}]. */
        public Object getUseableAd(Request req) {
            long position = req.longArg(0);
            JSONArray ret = new JSONArray();
            for (JSONObject ad : store().list("ads")) {
                if (ad.getLongValue("position") != position) {
                    continue;
                }
                JSONObject out = new JSONObject(true);
                out.put("id", ad.getIntValue("id"));
                out.put("name", ad.getString("name"));
                out.put("pic", ad.getString("pic"));
                out.put("url", ad.getString("url"));
                out.put("cat_type", ad.getIntValue("cat_type"));
                out.put("catid", ad.getIntValue("catid"));
                ret.add(out);
            }
            return ret;
        }

        /**
         * params = [catTagId (0 = all), brandId (0 = all), memberId, pageNum, pageSize]: the open sales
         * (started first, then coming), one page, as TeMaiBean.
         */
        public Object getActivityList(Request req) {
            long tagId = req.longArg(0);
            long brandId = req.longArg(1);
            long memberId = req.longArg(2);
            List<JSONObject> sales = new ArrayList<>();
            for (JSONObject s : openSales()) {
                if (tagId > 0 && !hasTag(s, tagId)) {
                    continue;
                }
                if (brandId > 0 && s.getLongValue("brandId") != brandId) {
                    continue;
                }
                sales.add(s);
            }
            JSONArray ret = new JSONArray();
            for (JSONObject s : Store.page(sales, req.intArg(3), req.intArg(4))) {
                ret.add(saleInfo(s, memberId));
            }
            return ret;
        }

        /** params = [saleId, memberId]: one sale as TeMaiBean. */
        public Object getActivityInfoById(Request req) throws ApiException {
            JSONObject sale = store().find("sales", req.longArg(0));
            if (sale == null) {
                throw new ApiException(2, "活动不存在");
            }
            return saleInfo(sale, req.longArg(1));
        }

        /** params = [memberId, saleId, type, platform]: collects the sale; answers true. */
        public Object addActivityToCollect(Request req) throws ApiException {
            long memberId = req.longArg(0);
            long saleId = req.longArg(1);
            requireMember(memberId);
            if (store().find("sales", saleId) == null) {
                throw new ApiException(2, "活动不存在");
            }
            if (collectOf(memberId, saleId) == null) {
                JSONObject f = new JSONObject(true);
                f.put("id", StoreServer.store().nextId("favoriteSales"));
                f.put("memberId", memberId);
                f.put("saleId", saleId);
                f.put("time", Store.now());
                StoreServer.store().array("favoriteSales").add(f);
            }
            return true;
        }

        /** params = [memberId, saleId]: takes the sale out of the member's collection; answers true. */
        public Object removeActivityCollect(Request req) throws ApiException {
            long memberId = req.longArg(0);
            requireMember(memberId);
            JSONObject f = collectOf(memberId, req.longArg(1));
            if (f == null) {
                throw new ApiException(2, "还没有收藏这个活动");
            }
            StoreServer.store().array("favoriteSales").remove(f);
            return true;
        }

        /**
         * params = [count, position] (e.g. [15, "index_best"]): the products promoted there, at most
         * count: [{product_id,title,pic,price,market_price,all_stock,warehouseInfo}].
         */
        public Object getPromoteProductList(Request req) {
            int count = req.intArg(0);
            String position = req.str(1);
            JSONArray ret = new JSONArray();
            for (JSONObject p : store().list("products")) {
                JSONArray promotes = p.getJSONArray("promotes");
                if (promotes == null || !promotes.contains(position)) {
                    continue;
                }
                if (count > 0 && ret.size() >= count) {
                    break;
                }
                JSONObject out = new JSONObject(true);
                out.put("product_id", p.getIntValue("id"));
                out.put("title", p.getString("name"));
                out.put("pic", p.getString("pic"));
                out.put("price", p.getString("price"));
                out.put("market_price", p.getString("market_price"));
                out.put("all_stock", allStock(p));
                out.put("warehouseInfo", warehouseInfo(p.getLongValue("warehouseId")));
                ret.add(out);
            }
            return ret;
        }

        /** params = [parent id]: the side menu's categories [{id,tags,logo}] (the first, id 0, is the home page). */
        public Object getCatTags(Request req) {
            long pid = req.longArg(0);
            JSONArray ret = new JSONArray();
            for (JSONObject t : store().list("catTags")) {
                if (t.getLongValue("pid") != pid) {
                    continue;
                }
                JSONObject out = new JSONObject(true);
                out.put("id", t.getIntValue("id"));
                out.put("tags", t.getString("tags"));
                out.put("logo", t.getString("logo"));
                ret.add(out);
            }
            return ret;
        }

        /** params = [group id, page]: [{id,title,group_member:[{id,title,link}]}] of that article group. */
        public Object getArticleContent(Request req) throws ApiException {
            long groupId = req.longArg(0);
            JSONArray ret = new JSONArray();
            for (JSONObject g : store().list("articleGroups")) {
                if (g.getLongValue("id") != groupId) {
                    continue;
                }
                JSONObject out = new JSONObject(true);
                out.put("id", g.getIntValue("id"));
                out.put("title", g.getString("title"));
                JSONArray members = new JSONArray();
                JSONArray src = g.getJSONArray("members");
                for (int i = 0; src != null && i < src.size(); i++) {
                    JSONObject m = src.getJSONObject(i);
                    JSONObject a = new JSONObject(true);
                    a.put("id", m.getIntValue("id"));
                    a.put("title", m.getString("title"));
                    a.put("link", m.getString("link"));
                    members.add(a);
                }
                out.put("group_member", members);
                ret.add(out);
            }
            if (ret.isEmpty()) {
                throw new ApiException(2, "没有找到文章");
            }
            return ret;
        }
    }

    // ---------------------------------------------------------------- App

    public static class App {

        /**
         * The sale home's modules, each {info:{type,title}, list:[...]}: slide (ads of position 1),
         * policyIcon (config 193), seckill (the running or next session of today), promotion (open sales),
         * best (products promoted at index_best) and floor (per category with two products or more).
         */
        public Object index(Request req) {
            JSONArray ret = new JSONArray();
            JSONArray slide = new JSONArray();
            for (JSONObject ad : store().list("ads")) {
                if (ad.getLongValue("position") == 1) {
                    JSONObject item = new JSONObject(true);
                    item.put("pic", ad.getString("pic"));
                    item.put("url", ad.getString("url"));
                    item.put("title", ad.getString("name"));
                    item.put("cat_type", ad.getIntValue("cat_type"));
                    item.put("catid", ad.getIntValue("catid"));
                    slide.add(item);
                }
            }
            if (!slide.isEmpty()) {
                ret.add(module("slide", "", slide));
            }

            JSONArray icons = policyIcons();
            if (!icons.isEmpty()) {
                ret.add(module("policyIcon", "", icons));
            }

            JSONArray seckill = seckillItem();
            if (!seckill.isEmpty()) {
                ret.add(module("seckill", "限时秒杀", seckill));
            }

            List<JSONObject> open = openSales();
            List<JSONObject> started = new ArrayList<>();
            long now = Store.now();
            for (JSONObject s : open) {
                if (started(s, now)) {
                    started.add(s);
                }
            }
            // the page shows two big pictures, or two big and four small
            int n = started.size() >= 6 ? 6 : (started.size() >= 2 ? 2 : 0);
            if (n > 0) {
                JSONArray promotion = new JSONArray();
                for (JSONObject s : started.subList(0, n)) {
                    JSONObject item = new JSONObject(true);
                    item.put("pic", s.getString("pic"));
                    item.put("title", s.getString("title"));
                    item.put("url", "");
                    item.put("cat_type", 1);
                    item.put("catid", s.getIntValue("id"));
                    promotion.add(item);
                }
                ret.add(module("promotion", "促销专区", promotion));
            }

            JSONArray best = new JSONArray();
            for (JSONObject p : store().list("products")) {
                JSONArray promotes = p.getJSONArray("promotes");
                if (promotes == null || !promotes.contains("index_best")) {
                    continue;
                }
                JSONObject sale = saleOf(p);
                JSONObject item = new JSONObject(true);
                item.put("pic", p.getString("pic"));
                item.put("title", p.getString("name"));
                item.put("discount", sale == null ? "" : sale.getString("discount") + "折");
                item.put("price", p.getString("price"));
                item.put("market_price", p.getString("market_price"));
                item.put("product_id", p.getString("id"));
                item.put("warehouseInfo", warehouseInfo(p.getLongValue("warehouseId")));
                best.add(item);
            }
            if (!best.isEmpty()) {
                ret.add(module("best", "热卖活动", best));
            }

            JSONArray floors = new JSONArray();
            for (JSONObject tag : store().list("catTags")) {
                if (tag.getLongValue("id") <= 0) {
                    continue;
                }
                List<JSONObject> products = new ArrayList<>();
                JSONObject firstSale = null;
                for (JSONObject p : store().list("products")) {
                    JSONObject sale = saleOf(p);
                    if (sale != null && hasTag(sale, tag.getLongValue("id"))) {
                        products.add(p);
                        if (firstSale == null) {
                            firstSale = sale;
                        }
                    }
                }
                if (products.size() < 2) {
                    continue;
                }
                JSONObject floor = new JSONObject(true);
                floor.put("floor_logo", tag.getString("logo"));
                floor.put("floor_name", tag.getString("tags"));
                JSONObject adv = new JSONObject(true);
                adv.put("pic", firstSale.getString("pic"));
                adv.put("product_id", products.get(0).getString("id"));
                floor.put("adv", adv);
                JSONArray list = new JSONArray();
                for (JSONObject p : products) {
                    JSONObject item = new JSONObject(true);
                    item.put("pic", p.getString("pic"));
                    item.put("price", p.getString("price"));
                    item.put("product_id", p.getString("id"));
                    item.put("warehouseInfo", warehouseInfo(p.getLongValue("warehouseId")));
                    list.add(item);
                }
                floor.put("products", list);
                floors.add(floor);
            }
            if (!floors.isEmpty()) {
                ret.add(module("floor", "楼层专区", floors));
            }
            return ret;
        }

        static JSONObject module(String type, String title, JSONArray list) {
            JSONObject info = new JSONObject(true);
            info.put("type", type);
            info.put("title", title);
            JSONObject m = new JSONObject(true);
            m.put("info", info);
            m.put("list", list);
            return m;
        }

        /** The service promise icons, from config 193 (useable_ad): [{pic,url}]. */
        static JSONArray policyIcons() {
            JSONArray ret = new JSONArray();
            JSONObject entry = store().find("configData", 193);
            if (entry == null || entry.getJSONObject("value") == null) {
                return ret;
            }
            JSONArray list = entry.getJSONObject("value").getJSONArray("list");
            for (int i = 0; list != null && i < list.size(); i++) {
                JSONObject icon = list.getJSONObject(i);
                JSONObject item = new JSONObject(true);
                item.put("pic", icon.getString("pic"));
                item.put("url", icon.getString("url"));
                ret.add(item);
            }
            return ret;
        }

        /**
         * Today's running session (else the next one): one item {pic,price,title,countDown,nextTitle};
         * countDown is the seconds to its end (running) or to its start (coming).
         */
        static JSONArray seckillItem() {
            long now = Store.now();
            List<JSONObject> today = new ArrayList<>();
            for (JSONObject s : seckills()) {
                if (s.getIntValue("day") == 0 && s.getLongValue("end_time") > now) {
                    today.add(s);
                }
            }
            Collections.sort(today, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Long.compare(a.getLongValue("start_time"), b.getLongValue("start_time"));
                }
            });
            JSONArray ret = new JSONArray();
            if (today.isEmpty()) {
                return ret;
            }
            JSONObject session = today.get(0);
            JSONArray products = session.getJSONArray("products");
            if (products == null || products.isEmpty()) {
                return ret;
            }
            JSONObject sp = products.getJSONObject(0);
            JSONObject product = store().product(sp.getLongValue("productId"));
            boolean running = session.getLongValue("start_time") <= now;
            JSONObject item = new JSONObject(true);
            item.put("pic", product == null ? "" : product.getString("pic"));
            item.put("price", "¥" + sp.getString("sec_price"));
            item.put("title", hourMinute(session.getLongValue("start_time")) + (running ? "场 正在秒杀" : "场 即将开始"));
            item.put("countDown", String.valueOf(running ? session.getLongValue("end_time") - now
                    : session.getLongValue("start_time") - now));
            item.put("nextTitle", today.size() > 1 ? "下一场 " + hourMinute(today.get(1).getLongValue("start_time")) : "");
            ret.add(item);
            return ret;
        }
    }

    // ---------------------------------------------------------------- Seckill

    public static class Seckill {

        /**
         * params = [JSON text {"dateType":"+0"}] (+0 today, +1 tomorrow): that day's sessions by start time,
         * each {seckillInfo:{title,status,countDown}, list:[{pid,sku_id,sec_id,pname,pic,sec_price,market_price,sec_total}]};
         * status is end, starting (countDown = seconds to the end) or waiting (countDown = seconds to the start).
         */
        public Object getSeckillListByDate(Request req) throws ApiException {
            String dateType = req.json(0).getString("dateType");
            int day;
            try {
                day = Integer.parseInt(String.valueOf(dateType).replace("+", "").trim());
            } catch (NumberFormatException e) {
                throw new ApiException(2, "日期不对");
            }
            long now = Store.now();
            List<JSONObject> sessions = new ArrayList<>();
            for (JSONObject s : seckills()) {
                if (s.getIntValue("day") == day) {
                    sessions.add(s);
                }
            }
            Collections.sort(sessions, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Long.compare(a.getLongValue("start_time"), b.getLongValue("start_time"));
                }
            });
            JSONArray ret = new JSONArray();
            for (JSONObject s : sessions) {
                long start = s.getLongValue("start_time");
                long end = s.getLongValue("end_time");
                JSONObject info = new JSONObject(true);
                info.put("title", hourMinute(start));
                if (end <= now) {
                    info.put("status", "end");
                    info.put("countDown", 0);
                } else if (start <= now) {
                    info.put("status", "starting");
                    info.put("countDown", end - now);
                } else {
                    info.put("status", "waiting");
                    info.put("countDown", start - now);
                }
                JSONArray list = new JSONArray();
                JSONArray products = s.getJSONArray("products");
                for (int i = 0; products != null && i < products.size(); i++) {
                    JSONObject sp = products.getJSONObject(i);
                    JSONObject p = store().product(sp.getLongValue("productId"));
                    if (p == null) {
                        continue;
                    }
                    JSONObject item = new JSONObject(true);
                    item.put("pid", p.getString("id"));
                    item.put("sku_id", sp.getString("skuId"));
                    item.put("sec_id", sp.getString("sec_id"));
                    item.put("pname", p.getString("name"));
                    JSONArray pics = new JSONArray();
                    pics.add(p.getString("pic"));
                    item.put("pic", pics.toJSONString());
                    item.put("sec_price", sp.getString("sec_price"));
                    item.put("market_price", p.getString("market_price"));
                    item.put("sec_total", sp.getString("sec_total"));
                    list.add(item);
                }
                if (list.isEmpty()) {
                    continue;
                }
                JSONObject bean = new JSONObject(true);
                bean.put("seckillInfo", info);
                bean.put("list", list);
                ret.add(bean);
            }
            return ret;
        }
    }

    // ---------------------------------------------------------------- user

    public static class user {

        /** The feedback types [{id,type_name}]. */
        public Object getOpinionType(Request req) {
            JSONArray ret = new JSONArray();
            for (JSONObject t : store().list("opinionTypes")) {
                JSONObject out = new JSONObject(true);
                out.put("id", t.getIntValue("id"));
                out.put("type_name", t.getString("type_name"));
                ret.add(out);
            }
            return ret;
        }

        /** params = [JSON text {contact, opinion_content, opinion_type}, memberId]: keeps the feedback; answers true. */
        public Object saveMemberOpinion(Request req) throws ApiException {
            JSONObject opinion = req.json(0);
            long type = opinion.getLongValue("opinion_type");
            if (store().find("opinionTypes", type) == null) {
                throw new ApiException(2, "请选择意见类型");
            }
            String content = opinion.getString("opinion_content");
            if (content == null || content.trim().length() == 0) {
                throw new ApiException(2, "意见不能为空");
            }
            String contact = opinion.getString("contact");
            if (contact == null || !contact.contains("@")) {
                throw new ApiException(2, "请输入联系邮箱");
            }
            JSONObject saved = new JSONObject(true);
            saved.put("id", StoreServer.store().nextId("opinions"));
            saved.put("memberId", req.longArg(1));
            saved.put("opinion_type", type);
            saved.put("opinion_content", content);
            saved.put("contact", contact);
            saved.put("time", Store.now());
            StoreServer.store().array("opinions").add(saved);
            return true;
        }

        /**
         * params = [memberId (0 = logged out), push user id, channel id, device type]: which member the
         * device's push channel belongs to now; answers true.
         */
        public Object saveMemberPushRelation(Request req) throws ApiException {
            String channelId = req.str(2);
            if (channelId == null || channelId.length() == 0) {
                throw new ApiException(2, "没有推送通道");
            }
            JSONObject relation = null;
            for (JSONObject r : store().list("pushRelations")) {
                if (channelId.equals(r.getString("channelId"))) {
                    relation = r;
                }
            }
            if (relation == null) {
                relation = new JSONObject(true);
                relation.put("id", StoreServer.store().nextId("pushRelations"));
                relation.put("channelId", channelId);
                StoreServer.store().array("pushRelations").add(relation);
            }
            relation.put("memberId", req.longArg(0));
            relation.put("pushUserId", req.str(1));
            relation.put("deviceType", req.intArg(3));
            relation.put("time", Store.now());
            return true;
        }
    }
}
