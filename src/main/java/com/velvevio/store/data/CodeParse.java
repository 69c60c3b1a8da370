/*
 * Maps module names used in requests to server port codes and, from those, to host prefixes. The
 * private constructor fills the static linkArray with name and port pairs, and getInstance ensures
 * that happens once. Lookups scan the list in insertion order, so registration order decides ties.
 * ApiHelper.get uses getCodeName to build the request host, getCodeMsg gives a name's port and
 * getErrorIfo gives a port's first name.
 */
package com.velvevio.store.data;

import java.util.ArrayList;

public class CodeParse {

    /**
     * Port codes; several module names share one code, and apptest has no host prefix in
     * getCodeName.
     */
    public static final int apptest = 9527;
    public static final int Cart = 9528;
    public static final int Item = 9529;
    public static final int User = 9530;
    public static final int Sns = 9531;
    public static final String Captcha_Str = "Captcha"; // 验证码

    public static final String Tarento_Str = "Tarento";

    public static final String App_Str = "App";
    public static final String Share_Str = "Share"; //公共
    public static final String SEARCH_PRODUCTS = "SearchProducts";//外汇分类里面的产品列表
    public static final String Item_Str = "Item"; // 商品项目
    public static final String Seckill_Str = "Seckill"; // 秒杀


    public static final  String  MyFavorite_Str = "MyFavorite";//商品收藏
    public static final  String  Order_Str = "Order";//订单
    public static final  String  Coupons_Str = "Coupons";//优惠券

    public static final  String  Points_Str = "Points";//积分模块

    public static final String CartOrder_Str = "CartOrder";//购物车里面的结算界面
    /**
     * Names are matched with equals, so case matters: looking up Cart does not find this entry.
     */
    public static final String Cart_Str = "cart"; // 购物车

    public static final String Sns_Str = "sns"; //分享

    public static final String apptest_Str = "test";

    public static final String  User_Str="user"; //用户模块

    public static final  String  UserAddress_Str = "Address";//地址管理
    public static final  String  UserAvatar_Str = "userLogo";

    private static CodeParse codeParse = null;

    /**
     * Registration order decides which name getErrorIfo returns for a port and which entry
     * getCodeMsg finds first.
     */
    private CodeParse() {
        linkArray
                .add(new LinkPortName(Item, Item_Str));
        linkArray
                .add(new LinkPortName(Item, Share_Str));
        linkArray
                .add(new LinkPortName(Item, Seckill_Str));
        linkArray
                .add(new LinkPortName(Item, App_Str));

        linkArray
                .add(new LinkPortName(User, Tarento_Str));
        linkArray
                .add(new LinkPortName(Item, SEARCH_PRODUCTS));
        linkArray
                .add(new LinkPortName(Item, Captcha_Str));
        linkArray
                .add(new LinkPortName(User, User_Str));
        linkArray
                .add(new LinkPortName(User, UserAddress_Str));
        linkArray
                .add(new LinkPortName(User, MyFavorite_Str));
        linkArray
                .add(new LinkPortName(User, Order_Str));
        linkArray .add(new LinkPortName(User, Coupons_Str));
        linkArray.add(new LinkPortName(User, Points_Str));


        linkArray
                .add(new LinkPortName(Cart, Cart_Str));
        linkArray.add(new LinkPortName(Cart, CartOrder_Str));



        linkArray
                .add(new LinkPortName(Sns, Sns_Str));
        linkArray
                .add(new LinkPortName(apptest, apptest_Str));

    }

    /**
     * Creates the single instance lazily on the first call.
     */
    public static CodeParse getInstance() {
        if (codeParse == null) {
            codeParse = new CodeParse();
        }
        return codeParse;
    }

    /**
     * Returns the port of the first entry named msg, e.g. Order gives 9530, or -1 when no entry
     * matches.
     */
    public int getCodeMsg(String msg) {

        int ret = -1;
        for (LinkPortName temp : linkArray) {
            if (temp.getName().equals(msg)) {
                ret = temp.getPort();
                break;
            }
        }
        return ret;
    }

    // 按模块名查找端口对应的子域名，多次匹配时取最后一个
    public String getCodeName(String msg) {
        String ret = "";
        for (LinkPortName temp : linkArray) {
            if (temp.getName().equals(msg)) {
                switch (temp.getPort()) {
                    case Cart:
                        ret = "cart";
                        break;
                    case Item:
                        ret = "item";
                        break;
                    case Sns:
                        ret = "sns";
                        break;
                    case User:
                        ret = "user";
                        break;

                }
            }
        }
        return ret;
    }

    /**
     * Pairs one module name with its port code; neither value changes after construction.
     */
    private class LinkPortName {
        private int port;
        private String name;

        public LinkPortName(int mPort, String classname) {
            this.port = mPort;
            this.name = classname;
        }

        public int getPort() {
            return port;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Reverse lookup by port returning the first registered name: 9529 gives Item and 9530 gives
     * Tarento, since those were added first for their ports; an unknown code gives the empty
     * string.
     */
    public String getErrorIfo(int code) {
        String ret = "";
        for (LinkPortName temp : linkArray) {
            if (temp.getPort() == code) {
                ret = temp.getName();
                break;
            }
        }
        return ret;
    }

    /**
     * Static and shared; it is filled by the constructor, so code reading it directly before
     * getInstance has run finds it empty.
     */
    public static ArrayList<LinkPortName> linkArray = new ArrayList<>();

}
