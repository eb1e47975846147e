/*
 * Serializable record of one channel: identity and URLs, genre, language and platform strings, a
 * paid flag, personal flags, counts, tags and ads. Only type, isPaid, tags and ads have setters
 * here. Every other field has only a getter, so it keeps its default (null, 0 or false) unless
 * something inside the class or deserialization fills it.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Channel implements Serializable {
    private String type;
    private String name;
    private String imageUrl;
    private String url;
    private String channelId;
    private String prot;
    private String genre;
    private String language;
    private String platform;
    /**
     * Read through isPaid() and written through setPaid(), following the bean naming for a boolean
     * whose field starts with "is".
     */
    private boolean isPaid;
    private boolean myFavourite;
    private String description;
    private String walletPoint;
    /**
     * The counts are plain ints; nothing here checks their sign or bounds.
     */
    private int commentCount;
    private int likeCount;
    private int shareCount;
    private int favouriteCount;
    private int subscribeCount;
    private String createdOn;
    private boolean mySubscribe;
    private boolean myLikes;
    /**
     * Stored by reference exactly as passed to setTags, null included, so callers must check for
     * null before iterating.
     */
    private ArrayList<TagDetails> tags;

    public ArrayList<TagDetails> getTags() {
        return tags;
    }

    public void setTags(ArrayList<TagDetails> tags) {
        this.tags = tags;
    }

    /**
     * Like tags, kept as the reference handed to setAds, which may be null.
     */
    private ArrayList<TheaterAd> ads;

    public ArrayList<TheaterAd> getAds() {
        return ads;
    }

    public void setAds(ArrayList<TheaterAd> ads) {
        this.ads = ads;
    }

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

    public String getChannelId() {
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
