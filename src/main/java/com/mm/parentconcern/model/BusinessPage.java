/*
 * Serializable pair of a business page's name and display image string, read and written only
 * through its accessors; both start as null.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class BusinessPage implements Serializable {
    private String businessPageName;
    private String businessDPImage;

    public String getBusinessPageName() {
        return businessPageName;
    }

    public void setBusinessPageName(String businessPageName) {
        this.businessPageName = businessPageName;
    }

    public String getBusinessDPImage() {
        return businessDPImage;
    }

    public void setBusinessDPImage(String businessDPImage) {
        this.businessDPImage = businessDPImage;
    }
}
