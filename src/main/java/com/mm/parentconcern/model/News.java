/*
 * Serializable data holder for one news item: ids, age bounds, counters, sharing users, dates kept
 * as plain strings, links, a comment list and display fields. Almost every accessor stores or
 * returns its field unchanged. The exceptions are getNewsTitle and getNewsDescription, which clean
 * up certain character sequences on each read and write the cleaned text back into the field. No
 * field is validated or parsed here, so callers get exactly what was set.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;
import java.util.ArrayList;

public class News implements Serializable {

    private int newsId;
    private String newsTitle;
    private String newsImageUrl;
    private int newsAge;
    private int newsLowerAge;
    private int commentCount;
    private int likeCount;
    private String interest;
    /**
     * Kept separate from sharedByUser below; the two are set and read on their own, and setting
     * one never fills the other.
     */
    private User sharedBy;
    private User sharedByUser;
    private String poweredBy;
    private String type;
    private String newsPubDate;
    private String newsLink;
    private String newsSource;
    private String newsDescription;
    private int regionId;
    private String newsExpiryDate;
    /**
     * Stays null until setCommentList is called; the getter hands back this same list, so changes
     * made through it affect this object.
     */
    private ArrayList<AllComment> commentList;

    private int shareCount;
    private int h;
    private int w;
    private String externalLink;

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    public boolean isMyLike() {
        return myLike;
    }

    public void setMyLike(boolean myLike) {
        this.myLike = myLike;
    }

    /**
     * Defaults to false until set, like the int counters above, which default to zero.
     */
    private boolean myLike;
    private String mobReduceImg;

    public String getMobReduceImg() {
        return mobReduceImg;
    }

    public void setMobReduceImg(String mobReduceImg) {
        this.mobReduceImg = mobReduceImg;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    /**
     * Held as a raw string; nothing in this class parses or formats it, and the same goes for
     * addedOn and the date fields.
     */
    private String feedTime;

    public String getFeedTime() {
        return feedTime;
    }

    public void setFeedTime(String feedTime) {
        this.feedTime = feedTime;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

    private String addedOn;

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public int getNewsAge() {
        return newsAge;
    }

    public void setNewsAge(int newsAge) {
        this.newsAge = newsAge;
    }

    /**
     * Returns the title with fixed character sequences swapped for plain punctuation, or "" when
     * the title is null or empty, so callers never receive null. The cleaned text replaces the
     * stored field, so later calls work on the already-cleaned value and the original is not kept.
     */
    public String getNewsTitle() {
        try {
            if (newsTitle != null && !newsTitle.isEmpty()) {
                newsTitle = newsTitle.replaceAll("Â", "");
                newsTitle = newsTitle.replaceAll("â€™", "'");
                newsTitle = newsTitle.replaceAll("â€œ", "\"");
                newsTitle = newsTitle.replaceAll("\u00e2\u20ac\u201c", "-");
                newsTitle = newsTitle.replaceAll("â€¦", "...");
                newsTitle = newsTitle.replaceAll("â€˜", "'");
                // This shorter pattern is the first part of several longer patterns above, so it
                // has to run last. Moved earlier, it would cut those longer sequences before they
                // could match and leave stray characters behind.
                newsTitle = newsTitle.replaceAll("â€", "\"");
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {

        this.newsTitle = newsTitle;
    }

    public String getNewsImageUrl() {
        return newsImageUrl;
    }

    public void setNewsImageUrl(String newsImageUrl) {
        this.newsImageUrl = newsImageUrl;
    }

    public User getSharedBy() {
        return sharedBy;
    }

    public void setSharedBy(User sharedBy) {
        this.sharedBy = sharedBy;
    }

    public User getSharedByUser() {
        return sharedByUser;
    }

    public void setSharedByUser(User sharedByUser) {
        this.sharedByUser = sharedByUser;
    }

    public String getPoweredBy() {
        return poweredBy;
    }

    public void setPoweredBy(String poweredBy) {
        this.poweredBy = poweredBy;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNewsPubDate() {
        return newsPubDate;
    }

    public void setNewsPubDate(String newsPubDate) {
        this.newsPubDate = newsPubDate;
    }

    public String getNewsLink() {
        return newsLink;
    }

    public void setNewsLink(String newsLink) {
        this.newsLink = newsLink;
    }

    public String getNewsSource() {
        return newsSource;
    }

    public void setNewsSource(String newsSource) {
        this.newsSource = newsSource;
    }

    /**
     * Same cleanup as getNewsTitle, in the same order: null or empty gives "", and the cleaned
     * text is written back into newsDescription.
     */
    public String getNewsDescription() {
        try {
            if ((newsDescription != null) && (!newsDescription.isEmpty())) {
                newsDescription =newsDescription.replaceAll("Â","");
                newsDescription =newsDescription.replaceAll("â€™","'");
                newsDescription =newsDescription.replaceAll("â€œ","\"");
                newsDescription =newsDescription.replaceAll("\u00e2\u20ac\u201c","-");
                newsDescription =newsDescription.replaceAll("â€¦","...");
                newsDescription =newsDescription.replaceAll("â€˜","'");
                // Runs last for the same reason as in the title getter: its pattern is the first
                // part of the longer sequences handled above.
                newsDescription =newsDescription.replaceAll("â€","\"");
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();

            return "";

        }
        return newsDescription;
    }

    public void setNewsDescription(String newsDescription) {
        this.newsDescription = newsDescription;
    }

    public int getNewsLowerAge() {
        return newsLowerAge;
    }

    public void setNewsLowerAge(int newsLowerAge) {
        this.newsLowerAge = newsLowerAge;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getNewsExpiryDate() {
        return newsExpiryDate;
    }

    public void setNewsExpiryDate(String newsExpiryDate) {
        this.newsExpiryDate = newsExpiryDate;
    }

    public ArrayList<AllComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<AllComment> commentList) {
        this.commentList = commentList;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }
}
