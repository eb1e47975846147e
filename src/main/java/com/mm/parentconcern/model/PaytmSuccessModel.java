/*
 * Serializable record of a payment transaction's outcome: amount, time, transaction and order ids,
 * error and status codes, a numeric status and two message texts. Fields are package-private with
 * plain accessors and no checks, so values stay exactly as set, and numbers default to zero while
 * strings default to null.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class PaytmSuccessModel implements Serializable {
    /**
     * Held as an int, so there is no fractional part in the amount carried here.
     */
    int txnAmount;
    /**
     * Stored as a long; this class applies no unit or time-zone conversion to it.
     */
    long txnTime;
    String txnGuid;
    String txnErrorCode;
    String statusCode;
    String merchantOrderId;
    /**
     * Independent of the string statusCode; setting one never changes the other, so callers read
     * whichever one they filled.
     */
    int status;
    String message;
    String statusMessage;

    public int getTxnAmount() {
        return txnAmount;
    }

    public void setTxnAmount(int txnAmount) {
        this.txnAmount = txnAmount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTxnGuid() {
        return txnGuid;
    }

    public void setTxnGuid(String txnGuid) {
        this.txnGuid = txnGuid;
    }


    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public void setMerchantOrderId(String merchantOrderId) {
        this.merchantOrderId = merchantOrderId;
    }

    public long getTxnTime() {
        return txnTime;
    }

    public void setTxnTime(long txnTime) {
        this.txnTime = txnTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTxnErrorCode() {
        return txnErrorCode;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setTxnErrorCode(String txnErrorCode) {
        this.txnErrorCode = txnErrorCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
