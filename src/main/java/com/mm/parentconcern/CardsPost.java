package com.mm.parentconcern;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One earning card of the wallet screen (LYKWallet/getWalletDetails_v1 "details"): type
 * (FMVDO, FMCONN, FMCONNCHAT, FMCONNREF, ...), name, image and description, parsed with Gson. The "term"
 * array is attached afterwards through setTerms.
 */
public class CardsPost implements Serializable {

    /**
     * Field names are the JSON keys Gson fills. "terms" does not match the server key "term", so
     * it stays null until setTerms.
     */
    private String type;
    private String name;
    private String image;
    private String description;
    private ArrayList<String> terms;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<String> getTerms() {
        return terms;
    }

    public void setTerms(ArrayList<String> terms) {
        this.terms = terms;
    }
}
