/*
 * Plain data holder for one product list entry: product details, promotion name, a count, an edit
 * flag and its slide view.
 */
package com.handmark.pulltorefresh.library.internal;

public class MessageItem {
    public String productName;
    public String productInfo;
    public int productNum;
    public String productPrice;
    public String productPriceOld;
    public String productPictureUrl;
    public String promotionName;
    public int superposition = 1;   //互斥
    public boolean isEdit = false;
    public LeftRightDeleteView slideView;

}
