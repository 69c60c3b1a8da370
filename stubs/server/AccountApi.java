// Stand-in server for the app (not the real backend): the account area (members, login, register, passwords,
// captcha codes, phone and third-party binding, profile, order counts for the Me tab).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Members live in the store's "members" list:
 * {"id","username","phone","email","password","nickname","avatar","qq","weixin","payPassword" (also kept on the
 * member's partner record as "pay_password"),
 * "sns_medal_logo","memberSignature","open_id","open_type","open_secretid"}; passwords are kept
 * as the app sends them (plain text). Captcha codes are issued into Store.captchas, keyed by the mobile (or
 * email) they were sent to, and used up once checked. No SMS and no mail is sent: a password mail is only
 * appended to the store's "mails" list.
 */
public class AccountApi {

    static final String PHONE = "^1[0-9]{10}$";
    static final String EMAIL = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

    private static final Random random = new Random();

    static Store store() {
        return StoreServer.store();
    }

    // ---- members ----

    static List<JSONObject> members() {
        return store().list("members");
    }

    /** The member with this id; fails when there is none. */
    static JSONObject member(long id) throws ApiException {
        JSONObject m = store().find("members", id);
        if (m == null) {
            throw new ApiException(4, "用户不存在");
        }
        return m;
    }

    /** The member whose username, phone or email (any case) is the account, or null. */
    static JSONObject memberByAccount(String account) {
        if (isEmpty(account)) {
            return null;
        }
        for (JSONObject m : members()) {
            if (account.equals(m.getString("username")) || account.equals(m.getString("phone"))
                    || account.equalsIgnoreCase(m.getString("email"))) {
                return m;
            }
        }
        return null;
    }

    /** The member whose bound phone is this number, or null. */
    static JSONObject memberByPhone(String phone) {
        if (isEmpty(phone)) {
            return null;
        }
        for (JSONObject m : members()) {
            if (phone.equals(m.getString("phone"))) {
                return m;
            }
        }
        return null;
    }

    /** The member that logs in with this account and password; fails otherwise. */
    static JSONObject checkLogin(String account, String password) throws ApiException {
        JSONObject m = memberByAccount(account);
        if (m == null || password == null || !password.equals(m.getString("password"))) {
            throw new ApiException(3, "账号或密码错误");
        }
        return m;
    }

    /** What the app stores after a login or register. */
    static JSONObject loginInfo(JSONObject m) {
        JSONObject ret = new JSONObject(true);
        ret.put("userid", m.getLongValue("id"));
        ret.put("name", text(m, "nickname"));
        ret.put("logo", text(m, "avatar"));
        ret.put("username", text(m, "username"));
        ret.put("memberSignature", text(m, "memberSignature"));
        return ret;
    }

    /** A logged-in member takes over the lines of the cart kept for the device (uuid). */
    static void mergeCart(JSONObject m, String uuid) {
        if (isEmpty(uuid)) {
            return;
        }
        Store.Cart device = store().carts.get(Store.cartKey("0", uuid));
        if (device == null || device.items.isEmpty()) {
            return;
        }
        Store.Cart own = store().cart(String.valueOf(m.getLongValue("id")), uuid);
        for (JSONObject line : device.items) {
            JSONObject same = null;
            for (JSONObject o : own.items) {
                if (o.getLongValue("productId") == line.getLongValue("productId")
                        && o.getLongValue("skuId") == line.getLongValue("skuId")) {
                    same = o;
                }
            }
            if (same == null) {
                own.items.add(line);
            } else {
                same.put("number", same.getIntValue("number") + line.getIntValue("number"));
            }
        }
        device.items.clear();
        device.touch();
        own.touch();
    }

    /** The member's partner record in the store's "tarentos" (the mine module keeps them), or null. */
    static JSONObject tarento(JSONObject m) {
        for (JSONObject t : store().list("tarentos")) {
            if (t.getLongValue("member_id") == m.getLongValue("id")) {
                return t;
            }
        }
        return null;
    }

    /**
     * The member's pay password ("" when none): kept on the member ("payPassword") and, for a partner, also on
     * the partner record ("pay_password"); both are set together.
     */
    static String payPassword(JSONObject m) {
        if (!isEmpty(m.getString("payPassword"))) {
            return m.getString("payPassword");
        }
        JSONObject t = tarento(m);
        return t == null ? "" : text(t, "pay_password");
    }

    /** The member's QQ or WeChat account ("qq"/"weixin"), else the one on the partner record, else "". */
    static String contact(JSONObject m, String key) {
        if (!isEmpty(m.getString(key))) {
            return m.getString(key);
        }
        JSONObject t = tarento(m);
        return t == null ? "" : text(t, key);
    }

    /** True when a partner in the store's "tarentos" owns this invite code (any case). */
    static boolean inviteCodeExists(String code) {
        for (JSONObject t : store().list("tarentos")) {
            if (code.trim().equalsIgnoreCase(t.getString("invite_code"))) {
                return true;
            }
        }
        return false;
    }

    // ---- captcha codes ----

    /** Issues a new 6-digit code for the mobile (or email) and keeps it in the store. */
    static String issueCaptcha(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        store().captchas.put(mobile, code);
        return code;
    }

    /** True when the code is the one issued for the mobile; a matching code is used up. */
    static boolean useCaptcha(String mobile, String code) {
        if (isEmpty(mobile) || isEmpty(code) || !code.equals(store().captchas.get(mobile))) {
            return false;
        }
        store().captchas.remove(mobile);
        return true;
    }

    static boolean captchaMatches(String mobile, String code) {
        return !isEmpty(mobile) && !isEmpty(code) && code.equals(store().captchas.get(mobile));
    }

    // ---- small helpers ----

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    static String text(JSONObject o, String key) {
        String s = o.getString(key);
        return s == null ? "" : s;
    }

    static String randomText(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }


    // ---- modules ----

    /** classname "Captcha". */
    public static class Captcha {

        /**
         * params[0] = {"mobile"} (a phone number, or an email); answers {"captcha": the 6-digit code} and keeps the
         * code for the later check; {"captcha": ""} when the number is not a phone number or email.
         */
        public Object send(Request req) {
            String mobile = req.json(0).getString("mobile");
            JSONObject ret = new JSONObject(true);
            if (mobile == null || !(mobile.matches(PHONE) || mobile.matches(EMAIL))) {
                ret.put("captcha", "");
            } else {
                ret.put("captcha", issueCaptcha(mobile));
            }
            return ret;
        }
    }

    /** classname "user". */
    public static class user {

        /**
         * params = [account (username, phone or email), password, uuid]; answers
         * {"userid","name","logo","username","memberSignature"}; the device cart (uuid) goes to the member.
         */
        public Object memberLogin(Request req) throws ApiException {
            JSONObject m = checkLogin(req.str(0), req.str(1));
            mergeCart(m, req.str(2));
            return loginInfo(m);
        }

        /**
         * params = [user JSON {"username","password","mobile" or "email","name","sex","client_platform",
         * "client_system","open_type","open_secretid","invite_code"}, uuid]; adds the member and answers as
         * memberLogin; with an invite code the member joins the inviter's team (Tarento.bindInviteCode). Fails
         * when the account is taken, the password is empty or the invite code is unknown.
         */
        public Object memberRegister(Request req) throws ApiException {
            JSONObject u = req.json(0);
            String username = u.getString("username");
            String password = u.getString("password");
            String mobile = u.getString("mobile");
            String email = u.getString("email");
            if (isEmpty(username)) {
                throw new ApiException(5, "请输入账号");
            }
            if (isEmpty(password)) {
                throw new ApiException(5, "请输入密码");
            }
            if (!isEmpty(mobile) && !mobile.matches(PHONE)) {
                throw new ApiException(5, "手机号不正确");
            }
            if (!isEmpty(email) && !email.matches(EMAIL)) {
                throw new ApiException(5, "邮箱格式不正确");
            }
            if (memberByAccount(username) != null || memberByAccount(mobile) != null
                    || memberByAccount(email) != null) {
                throw new ApiException(6, "该账号已注册");
            }
            String inviteCode = u.getString("invite_code");
            if (!isEmpty(inviteCode) && !inviteCodeExists(inviteCode)) {
                throw new ApiException(5, "邀请码不存在");
            }
            long id = 0;
            for (JSONObject o : members()) {
                id = Math.max(id, o.getLongValue("id"));
            }
            id++;
            String name = u.getString("name");
            if (isEmpty(name)) {
                if (!isEmpty(mobile)) {
                    name = "用户" + mobile.substring(mobile.length() - 4);
                } else if (!isEmpty(email)) {
                    name = email.substring(0, email.indexOf('@'));
                } else {
                    name = username;
                }
            }
            JSONObject m = new JSONObject(true);
            m.put("id", id);
            m.put("username", username);
            m.put("phone", isEmpty(mobile) ? "" : mobile);
            m.put("email", isEmpty(email) ? "" : email);
            m.put("password", password);
            m.put("nickname", name);
            m.put("avatar", "");
            m.put("sex", u.getIntValue("sex"));
            m.put("qq", "");
            m.put("weixin", "");
            m.put("payPassword", "");
            m.put("memberSignature", UUID.randomUUID().toString().replace("-", ""));
            if (!isEmpty(u.getString("open_secretid"))) {
                m.put("open_type", u.getIntValue("open_type"));
                m.put("open_secretid", u.getString("open_secretid"));
            }
            m.put("register_time", Store.now());
            StoreServer.store().array("members").add(m);
            if (!isEmpty(inviteCode)) {
                // 填了邀请码: 加入邀请人的团队 (同 Tarento.bindInviteCode)
                JSONObject bind = new JSONObject(true);
                bind.put("userId", id);
                bind.put("inviteCode", inviteCode);
                JSONObject data = new JSONObject(true);
                data.put("classname", "Tarento");
                data.put("method", "bindInviteCode");
                data.put("params", new JSONArray(java.util.Collections.<Object>singletonList(bind.toJSONString())));
                new MineApi.Tarento().bindInviteCode(new Request(data));
            }
            mergeCart(m, req.str(1));
            return loginInfo(m);
        }

        /**
         * params = [userId]; answers {"userid","name","logo","username","sns_medal_logo","qq","weixin","mobile",
         * "email"} (missing values as ""; QQ and WeChat from the partner record when the member has none).
         */
        public Object getMemberInfo(Request req) throws ApiException {
            JSONObject m = member(req.longArg(0));
            JSONObject ret = loginInfo(m);
            ret.remove("memberSignature");
            ret.put("sns_medal_logo", text(m, "sns_medal_logo"));
            ret.put("qq", contact(m, "qq"));
            ret.put("weixin", contact(m, "weixin"));
            ret.put("mobile", text(m, "phone"));
            ret.put("email", text(m, "email"));
            return ret;
        }

        /**
         * params = [profile JSON with any of {"name","logo","qq","weixin"}, userId]; saves the given values (QQ and
         * WeChat also on the member's partner record) and answers true. An empty name is refused.
         */
        public Object saveMyInfo(Request req) throws ApiException {
            JSONObject info = req.json(0);
            JSONObject m = member(req.longArg(1));
            if (info.containsKey("name") && isEmpty(info.getString("name"))) {
                throw new ApiException(5, "昵称不能为空");
            }
            String[][] keys = {{"name", "nickname"}, {"logo", "avatar"}, {"qq", "qq"}, {"weixin", "weixin"}};
            for (String[] key : keys) {
                if (info.getString(key[0]) != null) {
                    m.put(key[1], info.getString(key[0]));
                }
            }
            // 合伙人的团队列表读合伙人记录里的QQ和微信
            JSONObject t = tarento(m);
            for (String key : new String[] {"qq", "weixin"}) {
                if (t != null && info.getString(key) != null) {
                    t.put(key, info.getString(key));
                }
            }
            return Boolean.TRUE;
        }

        /**
         * params = [userId, newPassword] (after a password was found back), [userId, newPassword, oldPassword],
         * or [userId, newPassword, "", captcha sent to the bound phone]; answers true.
         */
        public Object updatePassword(Request req) throws ApiException {
            JSONObject m = member(req.longArg(0));
            String newPwd = req.str(1);
            if (isEmpty(newPwd)) {
                throw new ApiException(5, "请输入新密码");
            }
            if (req.params.size() >= 4) {
                if (!useCaptcha(m.getString("phone"), req.str(3))) {
                    throw new ApiException(7, "验证码不正确");
                }
            } else if (req.params.size() == 3) {
                if (!String.valueOf(req.str(2)).equals(m.getString("password"))) {
                    throw new ApiException(3, "原密码不正确");
                }
            }
            m.put("password", newPwd);
            return Boolean.TRUE;
        }

        /**
         * params = [email]; a member with this email gets a new password, mailed (appended to the store's
         * "mails"); answers {"sendStatus":"true"}, or {"sendStatus":"false"} when no member has the email.
         */
        public Object retakePasswordByEmail(Request req) {
            String email = req.str(0);
            JSONObject m = null;
            for (JSONObject o : members()) {
                if (!isEmpty(email) && email.equalsIgnoreCase(o.getString("email"))) {
                    m = o;
                }
            }
            JSONObject ret = new JSONObject(true);
            if (m == null) {
                ret.put("sendStatus", "false");
                return ret;
            }
            String password = randomText("abcdefghjkmnpqrstuvwxyz23456789", 8);
            m.put("password", password);
            JSONObject mail = new JSONObject(true);
            mail.put("to", m.getString("email"));
            mail.put("subject", "找回密码");
            mail.put("body", "你的新密码是 " + password + " , 请登录后修改");
            mail.put("time", Store.now());
            StoreServer.store().array("mails").add(mail);
            ret.put("sendStatus", "true");
            return ret;
        }

        /**
         * params = [mobile]; sends a code to a registered phone and answers {"sendStatus":"true","userid"};
         * {"sendStatus":"false","userid":"0"} when no member has the phone, {"sendStatus":"false","userid":""}
         * when it is no phone number.
         */
        public Object retakePasswordByMobile(Request req) {
            String mobile = req.str(0);
            JSONObject ret = new JSONObject(true);
            if (mobile == null || !mobile.matches(PHONE)) {
                ret.put("sendStatus", "false");
                ret.put("userid", "");
                return ret;
            }
            JSONObject m = memberByPhone(mobile);
            if (m == null) {
                ret.put("sendStatus", "false");
                ret.put("userid", "0");
                return ret;
            }
            issueCaptcha(mobile);
            ret.put("sendStatus", "true");
            ret.put("userid", String.valueOf(m.getLongValue("id")));
            return ret;
        }

        /** params = [mobile, captcha]; answers {"checkStatus":"true"/"false","userid"} (the code is used up). */
        public Object retakePasswordByMobileCaptcha(Request req) {
            String mobile = req.str(0);
            JSONObject m = memberByPhone(mobile);
            boolean ok = m != null && useCaptcha(mobile, req.str(1));
            JSONObject ret = new JSONObject(true);
            ret.put("checkStatus", ok ? "true" : "false");
            ret.put("userid", ok ? String.valueOf(m.getLongValue("id")) : "0");
            return ret;
        }

        /**
         * params[0] = {"id": third-party user id,"username","password"}; binds the id to the member that logs in
         * with them and answers 1; answers 0 when there is no third-party id (no WeChat/QQ/Weibo sign-in
         * happened); fails on a wrong account or password.
         */
        public Object bindAccount(Request req) throws ApiException {
            JSONObject p = req.json(0);
            JSONObject m = checkLogin(p.getString("username"), p.getString("password"));
            String openId = p.getString("id");
            if (isEmpty(openId)) {
                return 0;
            }
            m.put("open_id", openId);
            return 1;
        }

        /** params[0] = {"mobile"}; answers 1 when a member has this phone, else 0. */
        public Object checkMobileIsUsed(Request req) {
            return memberByPhone(req.json(0).getString("mobile")) != null ? 1 : 0;
        }

        /** params[0] = {"userId","captcha","mobile"}; binds the phone after checking its code; answers true. */
        public Object bindMobile(Request req) throws ApiException {
            JSONObject p = req.json(0);
            JSONObject m = member(p.getLongValue("userId"));
            if (!isEmpty(m.getString("phone"))) {
                throw new ApiException(6, "已绑定手机号，请更换绑定手机");
            }
            String mobile = p.getString("mobile");
            checkNewPhone(m, mobile);
            if (!useCaptcha(mobile, p.getString("captcha"))) {
                throw new ApiException(7, "验证码不正确");
            }
            m.put("phone", mobile);
            return Boolean.TRUE;
        }

        /**
         * params[0] = {"userId","oldMobile","oldCaptcha","newMobile","newCaptcha"}; replaces the bound phone when
         * both codes are right; answers true.
         */
        public Object bindNewMobile(Request req) throws ApiException {
            JSONObject p = req.json(0);
            JSONObject m = member(p.getLongValue("userId"));
            String oldMobile = p.getString("oldMobile");
            String newMobile = p.getString("newMobile");
            if (isEmpty(oldMobile) || !oldMobile.equals(m.getString("phone"))) {
                throw new ApiException(5, "原手机号不正确");
            }
            checkNewPhone(m, newMobile);
            if (!captchaMatches(oldMobile, p.getString("oldCaptcha"))) {
                throw new ApiException(7, "原手机验证码不正确");
            }
            if (!captchaMatches(newMobile, p.getString("newCaptcha"))) {
                throw new ApiException(7, "新手机验证码不正确");
            }
            useCaptcha(oldMobile, p.getString("oldCaptcha"));
            useCaptcha(newMobile, p.getString("newCaptcha"));
            m.put("phone", newMobile);
            return Boolean.TRUE;
        }

        private void checkNewPhone(JSONObject m, String mobile) throws ApiException {
            if (mobile == null || !mobile.matches(PHONE)) {
                throw new ApiException(5, "手机号不正确");
            }
            JSONObject other = memberByPhone(mobile);
            if (other != null) {
                throw new ApiException(6, other == m ? "已绑定该手机号" : "该手机号已被其他账号绑定");
            }
        }

        /** params[0] = {"userId"}; answers {"mobile": bound phone or "","isCreatedPayPwd":"1"/"0"}. */
        public Object getAccountSecurityStatus(Request req) throws ApiException {
            JSONObject m = member(req.json(0).getLongValue("userId"));
            JSONObject ret = new JSONObject(true);
            ret.put("mobile", text(m, "phone"));
            ret.put("isCreatedPayPwd", isEmpty(payPassword(m)) ? "0" : "1");
            return ret;
        }
    }

    /** classname "Tarento": the pay password. */
    public static class Tarento {

        /** params[0] = {"userId","oldPwd","newPwd"}; changes a pay password that is set; answers true. */
        public Object updatePayPwd(Request req) throws ApiException {
            JSONObject p = req.json(0);
            JSONObject m = member(p.getLongValue("userId"));
            if (isEmpty(payPassword(m))) {
                throw new ApiException(5, "你还未设置过支付密码，请通过手机验证方式设置");
            }
            if (!payPassword(m).equals(p.getString("oldPwd"))) {
                throw new ApiException(3, "原支付密码不正确");
            }
            return setPayPwd(m, p.getString("newPwd"));
        }

        /** params[0] = {"userId","captcha","newPwd"}; sets the pay password with a code sent to the bound phone. */
        public Object updatePayPwdByMobile(Request req) throws ApiException {
            JSONObject p = req.json(0);
            JSONObject m = member(p.getLongValue("userId"));
            if (isEmpty(m.getString("phone"))) {
                throw new ApiException(5, "请先绑定手机号码");
            }
            if (!useCaptcha(m.getString("phone"), p.getString("captcha"))) {
                throw new ApiException(7, "验证码不正确");
            }
            return setPayPwd(m, p.getString("newPwd"));
        }

        private Object setPayPwd(JSONObject m, String pwd) throws ApiException {
            if (isEmpty(pwd)) {
                throw new ApiException(5, "请输入新的支付密码");
            }
            m.put("payPassword", pwd);
            JSONObject t = tarento(m);
            if (t != null) {
                t.put("pay_password", pwd);
            }
            return Boolean.TRUE;
        }
    }

    /** classname "Order": the counts on the Me tab. */
    public static class Order {

        /**
         * params = [userId]; counts the member's orders in the store's "orders": {"payCount": status 1 (to pay),
         * "receivingCount": status 2 or 3 (to ship, to receive)}.
         */
        public Object getOrderCount(Request req) {
            long userId = req.longArg(0);
            int pay = 0;
            int receiving = 0;
            for (JSONObject o : store().list("orders")) {
                if (orderMember(o) != userId) {
                    continue;
                }
                int status = o.getIntValue("status");
                if (status == 1) {
                    pay++;
                } else if (status == 2 || status == 3) {
                    receiving++;
                }
            }
            JSONObject ret = new JSONObject(true);
            ret.put("payCount", pay);
            ret.put("receivingCount", receiving);
            return ret;
        }

        /** The member of an order; the cart module writes the orders (its key for the member is not fixed here). */
        static long orderMember(JSONObject o) {
            for (String key : new String[] {"member_id", "memberId", "userId"}) {
                if (o.containsKey(key)) {
                    return o.getLongValue(key);
                }
            }
            return 0;
        }
    }

    /** classname "Item": separate info pages. */
    public static class Item {

        /** params = [page id]; answers the page {"id","title","content"} from the store's "pages". */
        public Object getSeparatePageInfo(Request req) throws ApiException {
            JSONObject page = store().find("pages", req.longArg(0));
            if (page == null) {
                throw new ApiException(4, "页面不存在");
            }
            JSONObject ret = new JSONObject(true);
            ret.putAll(page);
            return ret;
        }
    }
}
