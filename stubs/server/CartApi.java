// Stand-in server for the app (not the real backend): the "cart" module.
package server;

import com.alibaba.fastjson.JSONObject;

public class CartApi {

    /**
     * params = [userId, uuid]; answers {"product_number","nowTime","update_time"} (times in seconds), over the lines
     * that are still in the cart (see CheckoutApi.openCart).
     */
    public Object getMemberCartInfo(Request req) {
        return cartInfo(CheckoutApi.openCart(req.arg(0), req.arg(1)));
    }

    /** The cart summary the app reads in several answers. */
    static JSONObject cartInfo(Store.Cart cart) {
        JSONObject ret = new JSONObject(true);
        ret.put("product_number", cart.count());
        ret.put("nowTime", Store.now());
        ret.put("update_time", cart.updateTime);
        return ret;
    }
}
