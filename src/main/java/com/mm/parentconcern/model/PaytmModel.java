package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * One Paytm payout from the "ptmtxns" history. The payRequest keys are parsed with Gson;
 * the outer row and payResponse values are set on top.
 */
public class PaytmModel implements Serializable {

    private String userId;
    /**
     * txnTime reads 0 until it is set or parsed.
     */
    private long txnTime;
    /**
     * Field names must match the payRequest keys exactly, including the all-lowercase
     * checksumhash. A renamed field no longer matches its key, so Gson leaves it null.
     */
    private String checksumhash;
    private String amount;
    private String status;
    /**
     * statusCode and statusMessage are plain strings with setters. A missing value stays null, so
     * check for null before showing or comparing them.
     */
    private String statusCode;
    private String statusMessage;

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

    public String getChecksumhash() {
        return checksumhash;
    }

    public void setChecksumhash(String checksumhash) {
        this.checksumhash = checksumhash;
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

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
