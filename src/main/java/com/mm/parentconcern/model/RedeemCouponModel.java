package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * A coupon the user has redeemed (LYKWallet/getMyCoupon), parsed with Gson: field names are
 * the server's keys.
 */
public class RedeemCouponModel implements Serializable {

    /**
     * All values are strings that Gson leaves null when the key is absent, so any getter can
     * return null.
     */
    private String productName;
    private String imgUrl;
    private String orderStatus;
    private String url;
    /**
     * A JSON number sent for either id is kept as its text, so no numeric overflow can occur.
     */
    private String transactionId;
    private String orderNumber;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
