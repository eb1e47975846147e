/*
 * Holds the result of a redeem as a success flag and an amount kept as a string, through plain
 * getters and setters with no checks.
 */
package com.mm.parentconcern;

public class RedeemPaytmModel {
    boolean redeemSuccess;

    public boolean isRedeemSuccess() {
        return redeemSuccess;
    }

    public void setRedeemSuccess(boolean redeemSuccess) {
        this.redeemSuccess = redeemSuccess;
    }

    String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
