/*
 * Serializable business page entry: ID, page and owner names, display image, type, a page like
 * count, a likes count and a check flag. The fields are package-private, so classes in this
 * package can reach them directly as well as through the accessors.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class CompanyPageModel implements Serializable {
    String businessPageName;
    String businessOwnerName;
    String businessDPImage;
    String businessPageId;
    String type;
    int pageLikeCount;
    int likes;
    /**
     * A plain boolean, false on a new instance, changed through setCheck or by direct access
     * within the package.
     */
    boolean check;

    public String getBusinessPageId() {
        return businessPageId;
    }

    public void setBusinessPageId(String businessPageId) {
        this.businessPageId = businessPageId;
    }

    public String getBusinessPageName() {
        return businessPageName;
    }

    public void setBusinessPageName(String businessPageName) {
        this.businessPageName = businessPageName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getBusinessOwnerName() {
        return businessOwnerName;
    }

    public void setBusinessOwnerName(String businessOwnerName) {
        this.businessOwnerName = businessOwnerName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBusinessDPImage() {
        return businessDPImage;
    }

    public void setBusinessDPImage(String businessDPImage) {
        this.businessDPImage = businessDPImage;
    }

    public int getPageLikeCount() {
        return pageLikeCount;
    }

    public void setPageLikeCount(int pageLikeCount) {
        this.pageLikeCount = pageLikeCount;
    }
}
