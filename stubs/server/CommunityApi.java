// Stand-in server for the app (not the real backend): the calls of the community area (classname "sns": shares, topics,
// comments, praise, followed topics, stickers, tags, publishing a share).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Data (see "_comment_community" in store.json): topics are the sns tags (a brand's topic has id == brandId; a brand
 * without a topic entry still has one, built from the brand), posts are the shares, snsComments, snsPraises,
 * topicFavorites and stickers. Tag types: 0 a member's own tag, 1 official topic, 2 brand, 3 product.
 */
public class CommunityApi {

    /** How many praising members and comments a share carries in the lists. */
    static final int PRAISE_SHOWN = 10;
    static final int COMMENTS_SHOWN = 3;
    /** How many share pictures a topic row shows. */
    static final int TOPIC_PICS = 4;
    /** Plain topics made by the server start here (brand topics use the brand ids). */
    static final long FIRST_PLAIN_TOPIC = 101;

    private static Store timesFixedFor;

    static Store store() {
        Store s = StoreServer.store();
        if (timesFixedFor != s) {
            // seed times of the community lists are seconds from server start when small
            long now = Store.now();
            for (String key : new String[]{"snsComments", "snsPraises", "topicFavorites"}) {
                for (JSONObject o : s.list(key)) {
                    long t = o.getLongValue("time");
                    if (Math.abs(t) < 1000000000L) {
                        o.put("time", now + t);
                    }
                }
            }
            timesFixedFor = s;
        }
        return s;
    }


    static long nextId(String key, long min) {
        long max = min - 1;
        for (JSONObject o : store().list(key)) {
            max = Math.max(max, o.getLongValue("id"));
        }
        return max + 1;
    }

    // ---------------------------------------------------------------- members

    static JSONObject member(long id) {
        return id <= 0 ? null : store().find("members", id);
    }

    static JSONObject requireMember(long id) throws ApiException {
        JSONObject m = member(id);
        if (m == null) {
            throw new ApiException(3, "请先登录");
        }
        return m;
    }

    static String memberName(JSONObject m) {
        if (m == null) {
            return "";
        }
        String name = m.getString("nickname");
        return name == null || name.length() == 0 ? String.valueOf(m.getString("username")) : name;
    }

    static String memberLogo(JSONObject m) {
        return m == null || m.getString("avatar") == null ? "" : m.getString("avatar");
    }

    static String memberMedal(JSONObject m) {
        return m == null || m.getString("sns_medal_logo") == null ? "" : m.getString("sns_medal_logo");
    }

    /** "刚刚", "5分钟前", "3小时前", "2天前", else the date. */
    static String formatTime(long time) {
        long ago = Store.now() - time;
        if (ago < 60) {
            return "刚刚";
        }
        if (ago < 3600) {
            return ago / 60 + "分钟前";
        }
        if (ago < 86400) {
            return ago / 3600 + "小时前";
        }
        if (ago < 30 * 86400L) {
            return ago / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000));
    }

    static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    // ---------------------------------------------------------------- topics (sns tags)

    /** The stored topics, plus a topic for each brand that has none (id == brandId, built from the brand). */
    static List<JSONObject> allTopics() {
        List<JSONObject> ret = new ArrayList<>(store().list("topics"));
        for (JSONObject brand : store().list("brands")) {
            if (store().find("topics", brand.getLongValue("id")) == null) {
                JSONObject t = new JSONObject(true);
                t.put("id", brand.getLongValue("id"));
                t.put("title", brand.getString("name"));
                t.put("pic", brand.getString("logo"));
                t.put("description", brand.getString("story"));
                t.put("brandId", brand.getLongValue("id"));
                t.put("type", 2);
                ret.add(t);
            }
        }
        Collections.sort(ret, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.getLongValue("id"), b.getLongValue("id"));
            }
        });
        return ret;
    }

    static JSONObject topic(long id) {
        for (JSONObject t : allTopics()) {
            if (t.getLongValue("id") == id) {
                return t;
            }
        }
        return null;
    }

    static JSONObject brandOf(JSONObject topic) {
        long brandId = topic.getLongValue("brandId");
        return brandId <= 0 ? null : store().find("brands", brandId);
    }

    /** A brand's topic is named after the brand; other topics by their title. */
    static String topicName(JSONObject topic) {
        JSONObject brand = brandOf(topic);
        return brand != null ? brand.getString("name") : topic.getString("title");
    }

    static String topicLogo(JSONObject topic) {
        JSONObject brand = brandOf(topic);
        if (brand != null && brand.getString("logo") != null) {
            return brand.getString("logo");
        }
        return topic.getString("pic") == null ? "" : topic.getString("pic");
    }

    static String topicDesc(JSONObject topic) {
        String desc = topic.getString("description");
        if (desc == null || desc.length() == 0) {
            JSONObject brand = brandOf(topic);
            desc = brand == null ? "" : brand.getString("story");
        }
        return desc == null ? "" : desc;
    }

    static int topicType(JSONObject topic) {
        if (topic.containsKey("type")) {
            return topic.getIntValue("type");
        }
        return brandOf(topic) != null ? 2 : 1;
    }

    static boolean isFollowing(long memberId, long tagId) {
        return followOf(memberId, tagId) != null;
    }

    static JSONObject followOf(long memberId, long tagId) {
        if (memberId <= 0) {
            return null;
        }
        for (JSONObject f : store().list("topicFavorites")) {
            if (f.getLongValue("memberId") == memberId && f.getLongValue("tagId") == tagId) {
                return f;
            }
        }
        return null;
    }

    static int followers(long tagId) {
        int n = 0;
        for (JSONObject f : store().list("topicFavorites")) {
            if (f.getLongValue("tagId") == tagId) {
                n++;
            }
        }
        return n;
    }

    /** The shares that carry this topic (as a picture tag or as their sticker), newest first. */
    static List<JSONObject> postsOfTopic(long tagId) {
        List<JSONObject> ret = new ArrayList<>();
        for (JSONObject post : postsNewestFirst()) {
            if (hasTopic(post, tagId)) {
                ret.add(post);
            }
        }
        return ret;
    }

    static boolean hasTopic(JSONObject post, long tagId) {
        for (JSONObject tag : allTags(post)) {
            if (tag.getIntValue("type") != 3 && tag.getLongValue("id") == tagId) {
                return true;
            }
        }
        return false;
    }

    /** Topic row (FindThemeBean / TopicRingBean): pic is the pictures of its latest shares, comma separated. */
    static JSONObject topicJson(JSONObject topic, long memberId) {
        long id = topic.getLongValue("id");
        List<JSONObject> posts = postsOfTopic(id);
        StringBuilder pics = new StringBuilder();
        for (int i = 0; i < posts.size() && i < TOPIC_PICS; i++) {
            if (pics.length() > 0) {
                pics.append(',');
            }
            pics.append(posts.get(i).getString("pic"));
        }
        if (pics.length() == 0 && topic.getString("pic") != null) {
            pics.append(topic.getString("pic"));
        }
        JSONObject out = new JSONObject(true);
        out.put("id", id);
        out.put("tagname", topicName(topic));
        out.put("desc", topicDesc(topic));
        out.put("logo", topicLogo(topic));
        out.put("pic", pics.toString());
        out.put("brandid", String.valueOf(topic.getLongValue("brandId")));
        out.put("favorite_count", followers(id));
        out.put("share_count", posts.size());
        out.put("isFavorite", isFollowing(memberId, id) ? 1 : 0);
        return out;
    }

    // ---------------------------------------------------------------- posts (shares)

    static List<JSONObject> postsNewestFirst() {
        List<JSONObject> posts = store().list("posts");
        Collections.sort(posts, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Long.compare(b.getLongValue("time"), a.getLongValue("time"));
                return c != 0 ? c : Long.compare(b.getLongValue("id"), a.getLongValue("id"));
            }
        });
        return posts;
    }

    static JSONObject post(long id) {
        return store().find("posts", id);
    }

    static JSONObject requirePost(long id) throws ApiException {
        JSONObject post = post(id);
        if (post == null) {
            throw new ApiException(2, "分享不存在或已被删除");
        }
        return post;
    }

    static List<JSONObject> tagList(JSONObject post, String kind) {
        List<JSONObject> ret = new ArrayList<>();
        JSONObject tags = post.getJSONObject("tags");
        JSONArray list = tags == null ? null : tags.getJSONArray(kind);
        for (int i = 0; list != null && i < list.size(); i++) {
            ret.add(list.getJSONObject(i));
        }
        return ret;
    }

    static List<JSONObject> allTags(JSONObject post) {
        List<JSONObject> ret = tagList(post, "normal");
        ret.addAll(tagList(post, "paster"));
        return ret;
    }

    /** Tags as SunShareImageTagBean, with the share's id. */
    static JSONArray tagsJson(JSONObject post, String kind) {
        JSONArray ret = new JSONArray();
        for (JSONObject tag : tagList(post, kind)) {
            JSONObject out = new JSONObject(true);
            out.put("id", tag.getLongValue("id"));
            out.put("sns_id", post.getLongValue("id"));
            out.put("tagname", tag.getString("tagname"));
            out.put("type", tag.getIntValue("type"));
            out.put("brandid", tag.getLongValue("brandid"));
            out.put("productid", tag.getLongValue("productid"));
            out.put("direction", tag.getIntValue("direction"));
            out.put("point_x", tag.getDoubleValue("point_x"));
            out.put("point_y", tag.getDoubleValue("point_y"));
            ret.add(out);
        }
        return ret;
    }

    /** The praises of a share, newest first. */
    static List<JSONObject> praisesOf(long snsId) {
        List<JSONObject> ret = new ArrayList<>();
        for (JSONObject p : store().list("snsPraises")) {
            if (p.getLongValue("snsId") == snsId) {
                ret.add(p);
            }
        }
        Collections.sort(ret, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("time"), a.getLongValue("time"));
            }
        });
        return ret;
    }

    static boolean hasPraised(long memberId, long snsId) {
        if (memberId <= 0) {
            return false;
        }
        for (JSONObject p : praisesOf(snsId)) {
            if (p.getLongValue("memberId") == memberId) {
                return true;
            }
        }
        return false;
    }

    /** The comments of a share, oldest first. */
    static List<JSONObject> commentsOf(long snsId) {
        List<JSONObject> ret = new ArrayList<>();
        for (JSONObject c : store().list("snsComments")) {
            if (c.getLongValue("snsId") == snsId) {
                ret.add(c);
            }
        }
        Collections.sort(ret, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Long.compare(a.getLongValue("time"), b.getLongValue("time"));
                return c != 0 ? c : Long.compare(a.getLongValue("id"), b.getLongValue("id"));
            }
        });
        return ret;
    }

    /** A comment as CommentsDetailBean (its CommentsBean fields included). */
    static JSONObject commentJson(JSONObject c) {
        JSONObject m = member(c.getLongValue("memberId"));
        JSONObject to = member(c.getLongValue("replyMemberId"));
        JSONObject out = new JSONObject(true);
        out.put("id", c.getLongValue("id"));
        out.put("member_id", c.getLongValue("memberId"));
        out.put("member_name", memberName(m));
        out.put("member_logo", memberLogo(m));
        out.put("sns_medal_logo", memberMedal(m));
        out.put("replay_member", to == null ? "" : memberName(to));
        out.put("content", c.getString("content"));
        out.put("format_time", formatTime(c.getLongValue("time")));
        return out;
    }

    /** A share as SunShareBean, seen by this member. */
    static JSONObject postJson(JSONObject post, long memberId) {
        long id = post.getLongValue("id");
        JSONObject m = member(post.getLongValue("memberId"));
        JSONObject out = new JSONObject(true);
        out.put("id", id);
        out.put("member_id", post.getLongValue("memberId"));
        out.put("member_name", memberName(m));
        out.put("member_logo", memberLogo(m));
        out.put("sns_medal_logo", memberMedal(m));
        out.put("format_time", formatTime(post.getLongValue("time")));
        out.put("title", post.getString("content"));
        out.put("pic", post.getString("pic"));
        JSONObject tags = new JSONObject(true);
        tags.put("normal", tagsJson(post, "normal"));
        tags.put("paster", tagsJson(post, "paster"));
        out.put("tags", tags);
        out.put("isEssence", post.getIntValue("isEssence"));
        out.put("isFavorite", hasPraised(memberId, id) ? 1 : 0);
        List<JSONObject> praises = praisesOf(id);
        out.put("digs_count", praises.size());
        JSONArray favoriteMembers = new JSONArray();
        for (int i = 0; i < praises.size() && i < PRAISE_SHOWN; i++) {
            JSONObject pm = member(praises.get(i).getLongValue("memberId"));
            JSONObject f = new JSONObject(true);
            f.put("member_id", praises.get(i).getLongValue("memberId"));
            f.put("member_logo", memberLogo(pm));
            f.put("sns_medal_logo", memberMedal(pm));
            favoriteMembers.add(f);
        }
        out.put("favoriteMembers", favoriteMembers);
        // the latest few comments, oldest of them first
        List<JSONObject> comments = commentsOf(id);
        JSONArray shown = new JSONArray();
        for (int i = Math.max(0, comments.size() - COMMENTS_SHOWN); i < comments.size(); i++) {
            JSONObject c = commentJson(comments.get(i));
            JSONObject brief = new JSONObject(true);
            brief.put("id", c.get("id"));
            brief.put("member_name", c.get("member_name"));
            brief.put("replay_member", c.get("replay_member"));
            brief.put("content", c.get("content"));
            shown.add(brief);
        }
        out.put("comments", shown);
        return out;
    }

    static JSONArray postsJson(List<JSONObject> posts, long memberId) {
        JSONArray ret = new JSONArray();
        for (JSONObject post : posts) {
            ret.add(postJson(post, memberId));
        }
        return ret;
    }

    /** What the share sheet sends for a share (ShareBean). */
    static JSONObject shareData(long snsId) throws ApiException {
        JSONObject post = requirePost(snsId);
        JSONObject m = member(post.getLongValue("memberId"));
        JSONObject out = new JSONObject(true);
        out.put("title", memberName(m) + "在海鸥圈的分享");
        out.put("desc", post.getString("content"));
        out.put("url", Store.SNS_URL + "/share/detail?id=" + snsId);
        out.put("pic", post.getString("pic"));
        return out;
    }

    // ---------------------------------------------------------------- tags for publishing

    static JSONObject tagOut(String name, String desc, int type, long brandId) {
        JSONObject out = new JSONObject(true);
        out.put("tagname", name);
        out.put("desc", desc == null ? "" : desc);
        out.put("type", type);
        out.put("brandid", brandId);
        return out;
    }

    /** The stored tag for a name put on a photo: a topic, a brand, a product, else a new plain topic of the member. */
    static JSONObject resolveTag(String name, long memberId) {
        JSONObject tag = new JSONObject(true);
        tag.put("tagname", name);
        for (JSONObject t : allTopics()) {
            if (name.equalsIgnoreCase(topicName(t))) {
                tag.put("id", t.getLongValue("id"));
                tag.put("type", topicType(t));
                tag.put("brandid", t.getLongValue("brandId"));
                tag.put("productid", 0);
                return tag;
            }
        }
        for (JSONObject p : store().list("products")) {
            if (name.equalsIgnoreCase(p.getString("name"))) {
                tag.put("id", p.getLongValue("id"));
                tag.put("type", 3);
                tag.put("brandid", p.getLongValue("brandId"));
                tag.put("productid", p.getLongValue("id"));
                return tag;
            }
        }
        JSONObject topic = new JSONObject(true);
        long id = nextId("topics", FIRST_PLAIN_TOPIC);
        topic.put("id", id);
        topic.put("title", name);
        topic.put("pic", "");
        topic.put("description", "");
        topic.put("brandId", 0);
        topic.put("type", 0);
        topic.put("memberId", memberId);
        StoreServer.store().array("topics").add(topic);
        tag.put("id", id);
        tag.put("type", 0);
        tag.put("brandid", 0);
        tag.put("productid", 0);
        return tag;
    }

    // ---------------------------------------------------------------- sns

    public static class sns {

        /** params = [memberId, pageNo, pageSize, onlyPraised (1 = the shares this member praised)]: shares, newest first. */
        public Object getSharedList(Request req) {
            long memberId = req.longArg(0);
            boolean onlyPraised = req.intArg(3) == 1;
            List<JSONObject> posts = new ArrayList<>();
            for (JSONObject post : postsNewestFirst()) {
                if (!onlyPraised || hasPraised(memberId, post.getLongValue("id"))) {
                    posts.add(post);
                }
            }
            return postsJson(Store.page(posts, req.intArg(1), req.intArg(2)), memberId);
        }

        /** params = [memberId, pageNo, pageSize]: the member's own shares, newest first. */
        public Object getMySharedList(Request req) throws ApiException {
            long memberId = req.longArg(0);
            requireMember(memberId);
            List<JSONObject> posts = new ArrayList<>();
            for (JSONObject post : postsNewestFirst()) {
                if (post.getLongValue("memberId") == memberId) {
                    posts.add(post);
                }
            }
            return postsJson(Store.page(posts, req.intArg(1), req.intArg(2)), memberId);
        }

        /** params = [memberId, tagId, pageNo, pageSize]: the shares of a topic, newest first. */
        public Object getSharedListByTagId(Request req) {
            long memberId = req.longArg(0);
            return postsJson(Store.page(postsOfTopic(req.longArg(1)), req.intArg(2), req.intArg(3)), memberId);
        }

        /** params = [snsId, memberId]: one share, or [] when there is none. */
        public Object getShareInfo(Request req) {
            JSONObject post = post(req.longArg(0));
            if (post == null) {
                return new JSONArray();
            }
            return postJson(post, req.longArg(1));
        }

        /** params = [snsId, pageNo, pageSize]: the comments, oldest first (CommentsDetailBean). */
        public Object getCommentsBySnsId(Request req) throws ApiException {
            long snsId = req.longArg(0);
            requirePost(snsId);
            JSONArray ret = new JSONArray();
            for (JSONObject c : Store.page(commentsOf(snsId), req.intArg(1), req.intArg(2))) {
                ret.add(commentJson(c));
            }
            return ret;
        }

        /** params = [memberId, snsId, commentId (0 = on the share, else the comment answered), content]: the new comment. */
        public Object publishComment(Request req) throws ApiException {
            long memberId = req.longArg(0);
            requireMember(memberId);
            long snsId = req.longArg(1);
            requirePost(snsId);
            String content = req.str(3) == null ? "" : req.str(3).trim();
            if (content.length() == 0) {
                throw new ApiException(2, "评论内容不能为空");
            }
            long replyTo = 0;
            long commentId = req.longArg(2);
            if (commentId > 0) {
                JSONObject answered = store().find("snsComments", commentId);
                if (answered == null || answered.getLongValue("snsId") != snsId) {
                    throw new ApiException(2, "回复的评论不存在");
                }
                replyTo = answered.getLongValue("memberId");
            }
            JSONObject c = new JSONObject(true);
            c.put("id", nextId("snsComments", 1));
            c.put("snsId", snsId);
            c.put("memberId", memberId);
            c.put("replyMemberId", replyTo);
            c.put("content", content);
            c.put("time", Store.now());
            StoreServer.store().array("snsComments").add(c);
            return commentJson(c);
        }

        /** params = [snsId, pageNo, pageSize]: who praised the share, newest first (PariseBean). */
        public Object getPraiseMemberList(Request req) {
            JSONArray ret = new JSONArray();
            for (JSONObject p : Store.page(praisesOf(req.longArg(0)), req.intArg(1), req.intArg(2))) {
                JSONObject m = member(p.getLongValue("memberId"));
                JSONObject out = new JSONObject(true);
                out.put("userid", p.getLongValue("memberId"));
                out.put("name", memberName(m));
                out.put("logo", memberLogo(m));
                out.put("sns_medal_logo", memberMedal(m));
                out.put("format_time", formatTime(p.getLongValue("time")));
                ret.add(out);
            }
            return ret;
        }

        /** params = [memberId, snsId]: praises the share once; answers true, fails with "您已经赞过了" the second time. */
        public Object handlerPraiseShared(Request req) throws ApiException {
            long memberId = req.longArg(0);
            requireMember(memberId);
            long snsId = req.longArg(1);
            requirePost(snsId);
            if (hasPraised(memberId, snsId)) {
                throw new ApiException(2, "您已经赞过了");
            }
            JSONObject p = new JSONObject(true);
            p.put("snsId", snsId);
            p.put("memberId", memberId);
            p.put("time", Store.now());
            StoreServer.store().array("snsPraises").add(p);
            return true;
        }

        /** params = [memberId, snsId]: removes the member's own share with its comments and praises; answers true. */
        public Object removeMyShared(Request req) throws ApiException {
            long memberId = req.longArg(0);
            requireMember(memberId);
            final long snsId = req.longArg(1);
            JSONObject post = requirePost(snsId);
            if (post.getLongValue("memberId") != memberId) {
                throw new ApiException(2, "只能删除自己的分享");
            }
            StoreServer.store().array("posts").remove(post);
            for (String key : new String[]{"snsComments", "snsPraises"}) {
                for (JSONObject o : store().list(key)) {
                    if (o.getLongValue("snsId") == snsId) {
                        StoreServer.store().array(key).remove(o);
                    }
                }
            }
            return true;
        }

        /**
         * params = [memberId, pageNo, pageSize, isMyFavorite (1 = only the followed ones, latest followed first)]: the topics
         * (brands' and official ones, by id) as FindThemeBean / TopicRingBean.
         */
        public Object getTopicListData(Request req) throws ApiException {
            long memberId = req.longArg(0);
            List<JSONObject> topics = new ArrayList<>();
            if (req.intArg(3) == 1) {
                requireMember(memberId);
                List<JSONObject> follows = new ArrayList<>();
                for (JSONObject f : store().list("topicFavorites")) {
                    if (f.getLongValue("memberId") == memberId) {
                        follows.add(f);
                    }
                }
                Collections.sort(follows, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Long.compare(b.getLongValue("time"), a.getLongValue("time"));
                    }
                });
                for (JSONObject f : follows) {
                    JSONObject t = topic(f.getLongValue("tagId"));
                    if (t != null) {
                        topics.add(t);
                    }
                }
            } else {
                // the official topics and the brands' topics; members' own tags only through following
                for (JSONObject t : allTopics()) {
                    if (topicType(t) != 0) {
                        topics.add(t);
                    }
                }
            }
            JSONArray ret = new JSONArray();
            for (JSONObject t : Store.page(topics, req.intArg(1), req.intArg(2))) {
                ret.add(topicJson(t, memberId));
            }
            return ret;
        }

        /** params = [memberId, tagId, "add" | "cancel"]: follows or unfollows a topic; answers true. */
        public Object handlerSnsFavorite(Request req) throws ApiException {
            long memberId = req.longArg(0);
            requireMember(memberId);
            long tagId = req.longArg(1);
            if (topic(tagId) == null) {
                throw new ApiException(2, "话题不存在");
            }
            String action = req.str(2);
            JSONObject follow = followOf(memberId, tagId);
            if ("add".equals(action)) {
                if (follow == null) {
                    JSONObject f = new JSONObject(true);
                    f.put("memberId", memberId);
                    f.put("tagId", tagId);
                    f.put("time", Store.now());
                    StoreServer.store().array("topicFavorites").add(f);
                }
            } else if ("cancel".equals(action)) {
                if (follow != null) {
                    StoreServer.store().array("topicFavorites").remove(follow);
                }
            } else {
                throw new ApiException(2, "未知的操作");
            }
            return true;
        }

        /** params = [pageNo, pageSize]: the brands' topics for the brand wall (FindLogoBean, numbers as text). */
        public Object getBrandTopicList(Request req) {
            List<JSONObject> brandTopics = new ArrayList<>();
            for (JSONObject t : allTopics()) {
                if (brandOf(t) != null) {
                    brandTopics.add(t);
                }
            }
            JSONArray ret = new JSONArray();
            for (JSONObject t : Store.page(brandTopics, req.intArg(0), req.intArg(1))) {
                long id = t.getLongValue("id");
                JSONObject out = new JSONObject(true);
                out.put("id", String.valueOf(id));
                out.put("brandid", String.valueOf(t.getLongValue("brandId")));
                out.put("tagname", topicName(t));
                out.put("desc", topicDesc(t));
                out.put("logo", topicLogo(t));
                out.put("favorite_count", String.valueOf(followers(id)));
                out.put("share_count", String.valueOf(postsOfTopic(id).size()));
                out.put("isFavorite", 0);
                ret.add(out);
            }
            return ret;
        }

        /** params = []: the brands' topics grouped by the first letter of the name ("#" for others), [{key, list:[{id,tagname}]}]. */
        public Object getBrandTopicListSortAsscii(Request req) {
            Map<String, List<JSONObject>> groups = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    // "#" before the letters, as on the index bar
                    if (a.equals(b)) {
                        return 0;
                    }
                    if (a.equals("#")) {
                        return -1;
                    }
                    if (b.equals("#")) {
                        return 1;
                    }
                    return a.compareTo(b);
                }
            });
            for (JSONObject t : allTopics()) {
                if (brandOf(t) == null) {
                    continue;
                }
                String name = topicName(t);
                char first = name == null || name.length() == 0 ? '#' : Character.toUpperCase(name.charAt(0));
                String key = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
                if (!groups.containsKey(key)) {
                    groups.put(key, new ArrayList<JSONObject>());
                }
                JSONObject item = new JSONObject(true);
                item.put("id", String.valueOf(t.getLongValue("brandId")));
                item.put("tagname", name);
                groups.get(key).add(item);
            }
            JSONArray ret = new JSONArray();
            for (Map.Entry<String, List<JSONObject>> e : groups.entrySet()) {
                List<JSONObject> items = e.getValue();
                Collections.sort(items, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return a.getString("tagname").compareToIgnoreCase(b.getString("tagname"));
                    }
                });
                JSONObject group = new JSONObject(true);
                group.put("key", e.getKey());
                group.put("list", items);
                ret.add(group);
            }
            return ret;
        }

        /**
         * params = [memberId, keyword, limit, mode]. mode "list": topics whose name holds the keyword (SearchTopicBean).
         * mode "publish": tags for a photo (AddTagBean): topics and products whose name holds the keyword; with no keyword,
         * the tags the member used on their shares, latest first, else the busiest topics.
         */
        public Object searchTopicTag(Request req) {
            long memberId = req.longArg(0);
            String keyword = req.str(1) == null ? "" : req.str(1).trim();
            int limit = req.intArg(2) <= 0 ? 20 : req.intArg(2);
            String mode = req.str(3);
            JSONArray ret = new JSONArray();
            if ("publish".equals(mode)) {
                if (keyword.length() == 0) {
                    return usedTags(memberId, limit);
                }
                for (JSONObject t : allTopics()) {
                    if (ret.size() < limit && contains(topicName(t), keyword)) {
                        ret.add(tagOut(topicName(t), topicDesc(t), topicType(t), t.getLongValue("brandId")));
                    }
                }
                for (JSONObject p : store().list("products")) {
                    if (ret.size() < limit && contains(p.getString("name"), keyword)) {
                        JSONObject brand = store().find("brands", p.getLongValue("brandId"));
                        ret.add(tagOut(p.getString("name"), brand == null ? "" : brand.getString("name"), 3,
                                p.getLongValue("brandId")));
                    }
                }
                return ret;
            }
            for (JSONObject t : allTopics()) {
                if (ret.size() < limit && contains(topicName(t), keyword)) {
                    JSONObject brand = brandOf(t);
                    JSONObject out = new JSONObject(true);
                    out.put("id", t.getLongValue("id"));
                    out.put("tagname", topicName(t));
                    out.put("brandid", brand == null ? "" : String.valueOf(brand.getLongValue("id")));
                    out.put("brand", brand == null ? "" : brand.getString("name"));
                    out.put("type", topicType(t));
                    ret.add(out);
                }
            }
            return ret;
        }

        private JSONArray usedTags(long memberId, int limit) {
            Map<String, JSONObject> used = new LinkedHashMap<>();
            for (JSONObject post : postsNewestFirst()) {
                if (memberId <= 0 || post.getLongValue("memberId") != memberId) {
                    continue;
                }
                for (JSONObject tag : allTags(post)) {
                    String name = tag.getString("tagname");
                    if (name != null && !used.containsKey(name) && used.size() < limit) {
                        String desc;
                        if (tag.getIntValue("type") == 3) {
                            JSONObject brand = store().find("brands", tag.getLongValue("brandid"));
                            desc = brand == null ? "" : brand.getString("name");
                        } else {
                            JSONObject t = topic(tag.getLongValue("id"));
                            desc = t == null ? "" : topicDesc(t);
                        }
                        used.put(name, tagOut(name, desc, tag.getIntValue("type"), tag.getLongValue("brandid")));
                    }
                }
            }
            JSONArray ret = new JSONArray();
            if (!used.isEmpty()) {
                ret.addAll(used.values());
                return ret;
            }
            List<JSONObject> topics = new ArrayList<>();
            for (JSONObject t : allTopics()) {
                if (topicType(t) == 1 || topicType(t) == 2) {
                    topics.add(t);
                }
            }
            final Map<Long, Integer> shares = new LinkedHashMap<>();
            for (JSONObject t : topics) {
                shares.put(t.getLongValue("id"), postsOfTopic(t.getLongValue("id")).size());
            }
            Collections.sort(topics, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Integer.compare(shares.get(b.getLongValue("id")), shares.get(a.getLongValue("id")));
                }
            });
            for (int i = 0; i < topics.size() && i < limit; i++) {
                JSONObject t = topics.get(i);
                ret.add(tagOut(topicName(t), topicDesc(t), topicType(t), t.getLongValue("brandId")));
            }
            return ret;
        }

        /**
         * params = [tagId (0 = none)]: {"isDefault", "pasterList": the stickers (StickerBean), "default": [the sticker of
         * that topic as DefaultStickerBean, pic "" when the topic has none]} ("default" only for a tagId).
         */
        public Object getPasterListAndDefaultData(Request req) {
            long tagId = req.longArg(0);
            JSONArray pasters = new JSONArray();
            JSONObject own = null;
            for (JSONObject s : store().list("stickers")) {
                JSONObject out = new JSONObject(true);
                out.put("id", s.getLongValue("id"));
                out.put("pic", s.getString("pic"));
                out.put("tagname", s.getString("tagname"));
                out.put("taglogo", s.getString("taglogo"));
                out.put("tagdesc", s.getString("tagdesc"));
                pasters.add(out);
                if (tagId > 0 && own == null && s.getLongValue("tagId") == tagId) {
                    own = s;
                }
            }
            JSONObject ret = new JSONObject(true);
            ret.put("pasterList", pasters);
            JSONObject topic = tagId > 0 ? topic(tagId) : null;
            ret.put("isDefault", topic != null ? 1 : 0);
            if (tagId > 0) {
                JSONArray def = new JSONArray();
                if (topic != null) {
                    JSONObject d = new JSONObject(true);
                    d.put("paster_id", own == null ? 0 : own.getLongValue("id"));
                    d.put("pic", own == null ? "" : own.getString("pic"));
                    d.put("tagname", topicName(topic));
                    d.put("type", topicType(topic));
                    def.add(d);
                }
                ret.put("default", def);
            }
            return ret;
        }

        /**
         * params = [share JSON {pic, title, tags:[{tagname, point_x, point_y, direction}], paster_id, ...}, memberId]:
         * stores the share with its tags (matched to topics, brands and products by name; a new name becomes the
         * member's own topic) and the sticker's topic; answers {"sns_id"}.
         */
        public Object publishSns(Request req) throws ApiException {
            long memberId = req.longArg(1);
            requireMember(memberId);
            JSONObject content;
            try {
                content = req.json(0);
            } catch (Exception e) {
                throw new ApiException(2, "分享的内容有误");
            }
            String pic = content.getString("pic");
            if (pic == null || pic.trim().length() == 0) {
                throw new ApiException(2, "请先上传图片");
            }
            JSONArray normal = new JSONArray();
            JSONArray tags = content.getJSONArray("tags");
            for (int i = 0; tags != null && i < tags.size(); i++) {
                JSONObject in = tags.getJSONObject(i);
                String name = in.getString("tagname") == null ? "" : in.getString("tagname").trim();
                if (name.length() == 0) {
                    continue;
                }
                JSONObject tag = resolveTag(name, memberId);
                tag.put("direction", "4".equals(in.getString("direction")) ? 4 : 2);
                tag.put("point_x", in.getDoubleValue("point_x"));
                tag.put("point_y", in.getDoubleValue("point_y"));
                normal.add(tag);
            }
            JSONArray paster = new JSONArray();
            long pasterId = 0;
            try {
                pasterId = Long.parseLong(String.valueOf(content.getString("paster_id")).trim());
            } catch (NumberFormatException e) {
                pasterId = 0;
            }
            JSONObject sticker = pasterId > 0 ? store().find("stickers", pasterId) : null;
            JSONObject stickerTopic = sticker == null ? null : topic(sticker.getLongValue("tagId"));
            if (stickerTopic != null) {
                JSONObject tag = new JSONObject(true);
                tag.put("id", stickerTopic.getLongValue("id"));
                tag.put("tagname", topicName(stickerTopic));
                tag.put("type", topicType(stickerTopic));
                tag.put("brandid", stickerTopic.getLongValue("brandId"));
                tag.put("productid", 0);
                tag.put("direction", 2);
                tag.put("point_x", 0);
                tag.put("point_y", 0);
                paster.add(tag);
            }
            long id = nextId("posts", 1);
            JSONObject post = new JSONObject(true);
            post.put("id", id);
            long topicId = stickerTopic != null ? stickerTopic.getLongValue("id") : 0;
            for (int i = 0; topicId == 0 && i < normal.size(); i++) {
                if (normal.getJSONObject(i).getIntValue("type") != 3) {
                    topicId = normal.getJSONObject(i).getLongValue("id");
                }
            }
            post.put("topicId", topicId);
            post.put("memberId", memberId);
            post.put("content", content.getString("title") == null ? "" : content.getString("title"));
            post.put("pic", pic.trim());
            post.put("time", Store.now());
            post.put("isEssence", 0);
            JSONObject postTags = new JSONObject(true);
            postTags.put("normal", normal);
            postTags.put("paster", paster);
            post.put("tags", postTags);
            post.put("client_platform", content.getIntValue("client_platform"));
            post.put("client_system", content.getIntValue("client_system"));
            StoreServer.store().array("posts").add(post);
            JSONObject ret = new JSONObject(true);
            ret.put("sns_id", id);
            return ret;
        }

        /** params = [snsId]: what the share sheet sends for a share (ShareBean). */
        public Object getShareDataOfShareDetail(Request req) throws ApiException {
            return shareData(req.longArg(0));
        }

        /** params = [snsId]: the same for a share just published. */
        public Object getShareDataOfMyShareDetail(Request req) throws ApiException {
            return shareData(req.longArg(0));
        }
    }
}
