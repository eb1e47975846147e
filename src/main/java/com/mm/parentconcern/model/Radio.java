/*
 * Holds one radio channel's stream details, description and engagement counts, plus the current
 * user's like, favourite and subscribe flags. Nearly every field is read-only here: only type and
 * the paid flag have setters.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class Radio implements Serializable {



    /**
     * Returned by getRadioId rather than by a getter named after the field.
     */
    private String channelId;
    private String name;
    private String description;
    private String imageUrl;
    private String url;
    private String type;
    private String prot;
    private String language;
    private String genre;
    private String platform;
    /**
     * Kept as a string, not a number, so callers must parse it before using it as a point amount.
     */
    private String walletPoint;
    private boolean isPaid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getRadioId() {
        return channelId;
    }

    public String getProt() {
        return prot;
    }

    public String getGenre() {
        return genre;
    }

    public String getLanguage() {
        return language;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public boolean isMyFavourite() {
        return myFavourite;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The counts are primitive ints, so unlike Post's boxed counts they read as 0 when never set
     * and cannot throw on access. The per-user flags default to false.
     */
    private boolean myFavourite;
    private String createdOn;
    private int commentCount;
    private int likeCount;
    private int shareCount;
    private int subscribeCount;
    private int favouriteCount;
    private boolean mySubscribe;
    private boolean myLikes;

    public String getWalletPoint() {
        return walletPoint;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public int getFavouriteCount() {
        return favouriteCount;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public boolean isMySubscribe() {
        return mySubscribe;
    }

    public boolean isMyLikes() {
        return myLikes;
    }
}
