package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * One PayPal payout from the "pypltxns" history, parsed with Gson: field names are the
 * server's keys.
 */
public class PaypalModel implements Serializable {

    /**
     * Every field is a string or a long, so a key missing from the row leaves null, or 0 for
     * txnTime.
     */
    private String userId;
    private long txnTime;
    /**
     * The amount is kept as the server's text. Any sum or comparison needs to parse it first.
     */
    private String amount;
    private String status;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getTxnTime() {
        return txnTime;
    }

    public void setTxnTime(long txnTime) {
        this.txnTime = txnTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
