package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * A coupon that wallet points can buy (LYKWallet/getCouponList), parsed with Gson: field
 * names are the server's keys.
 */
public class WalletCoupon implements Serializable {

    private String contentProviderCode;
    private String productName;
    private String productImage;
    private String productDescription;
    private int amountRedeem;
    private String redemptionInfo;
    private String expirationDescription;
    private String terms;

    public String getContentProviderCode() {
        return contentProviderCode;
    }

    public void setContentProviderCode(String contentProviderCode) {
        this.contentProviderCode = contentProviderCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public int getAmountRedeem() {
        return amountRedeem;
    }

    public void setAmountRedeem(int amountRedeem) {
        this.amountRedeem = amountRedeem;
    }

    public String getRedemptionInfo() {
        return redemptionInfo;
    }

    public void setRedemptionInfo(String redemptionInfo) {
        this.redemptionInfo = redemptionInfo;
    }

    public String getExpirationDescription() {
        return expirationDescription;
    }

    public void setExpirationDescription(String expirationDescription) {
        this.expirationDescription = expirationDescription;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }
}
