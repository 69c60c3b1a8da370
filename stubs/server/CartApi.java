// Stand-in server for the app (not the real backend): the "cart" module.
package server;

import com.alibaba.fastjson.JSONObject;

public class CartApi {

    private Store store() {
        return StoreServer.store();
    }

    /** params = [userId, uuid]; answers {"product_number","nowTime","update_time"} (times in seconds). */
    public Object getMemberCartInfo(Request req) {
        Store.Cart cart = store().cart(req.str(0), req.str(1));
        return cartInfo(cart);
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
