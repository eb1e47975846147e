/*
 * Holds a prize's description, value and number, all as strings, with plain getters and setters;
 * unlike most models here it is not Serializable.
 */
package com.mm.parentconcern.model;

public class PrizeDescription {
    private String prizeDescription;

    public String getPrizeDescription() {
        return prizeDescription;
    }

    public void setPrizeDescription(String prizeDescription) {
        this.prizeDescription = prizeDescription;
    }

    public String getPrizeValue() {
        return prizeValue;
    }

    public void setPrizeValue(String prizeValue) {
        this.prizeValue = prizeValue;
    }

    public String getPrizeNumber() {
        return prizeNumber;
    }

    public void setPrizeNumber(String prizeNumber) {
        this.prizeNumber = prizeNumber;
    }

    /**
     * Value and number are stored as text, so any arithmetic or ordering on them needs parsing
     * first.
     */
    private String prizeValue;
    private String prizeNumber;



}
