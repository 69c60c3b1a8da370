/*
 * A serializable, mutable holder that pairs an SHPGoodsBean with a type code, a product type, two
 * strings and a flag; each getter returns whatever its setter last stored, with no checks or
 * conversions.
 */
package com.velvevio.store.bean;

import java.io.Serializable;

public class ShoppingListBean implements Serializable {

    /**
     * Keeping this value fixed keeps previously serialized instances readable.
     */
    private static final long serialVersionUID = -9082764266952008077L;

    private int Type;
    private String tempfor;
    private String tempBack;
    private boolean isTAG;
    private int productType;
    private SHPGoodsBean product;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        // The capitalised field differs from the lowercase parameter, so no this qualifier is
        // needed.
        Type = type;
    }

    public String getTempfor() {
        return tempfor;
    }

    public void setTempfor(String tempfor) {
        this.tempfor = tempfor;
    }

    public String getTempBack() {
        return tempBack;
    }

    public void setTempBack(String tempBack) {
        this.tempBack = tempBack;
    }

    public boolean isTAG() {
        return isTAG;
    }

    public void setTAG(boolean TAG) {
        isTAG = TAG;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public SHPGoodsBean getProduct() {
        return product;
    }

    public void setProduct(SHPGoodsBean product) {
        // The reference is stored as given; null is accepted.
        this.product = product;
    }
}
