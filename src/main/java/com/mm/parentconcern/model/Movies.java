package com.mm.parentconcern.model;

import java.io.Serializable;
import java.util.List;

/**
 * A movie of LYK Theater with its stream, details, rating, cast and creators. Parsed with Gson
 * (IDENTITY naming), so the field names are the server's keys. type is set locally to the section
 * the movie was loaded for, such as "landing" or "popular".
 */
public class Movies implements Serializable {

    private String movieId;
    private String name;
    /**
     * type is the only field with a setter. Set it after parsing, because a "type" key in the
     * reply would also land here.
     */
    private String type;
    private String imageUrl;
    private String url;
    private String prot;
    private String length;
    private String genre;
    private String language;
    private String platform;
    private String storyLine;
    /**
     * The key is spelled "avarageRating", so renaming the field breaks parsing. Ratings are
     * strings, while the counts are ints.
     */
    private String avarageRating;
    private String myRating;
    private int ratingCount;
    private int likeCount;
    private int shareCount;
    /**
     * myLikes and myFavourite have no setters, so a change shows only once the movie is parsed
     * again.
     */
    private boolean myLikes;
    private boolean myFavourite;
    /**
     * cast and creator are null, not empty, when their keys are absent.
     */
    private List<CastBean> cast;
    private List<CreatorBean> creator;

    public String getMovieId() {
        return movieId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getProt() {
        return prot;
    }

    public String getLength() {
        return length;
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

    public String getStoryLine() {
        return storyLine;
    }

    public String getAvarageRating() {
        return avarageRating;
    }

    public String getMyRating() {
        return myRating;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public boolean isMyLikes() {
        return myLikes;
    }

    public boolean isMyFavourite() {
        return myFavourite;
    }

    public List<CastBean> getCast() {
        return cast;
    }

    public List<CreatorBean> getCreator() {
        return creator;
    }

    /**
     * A cast member; imageName is a path relative to the theater image base URL.
     */
    public static class CastBean implements Serializable {

        private String name;
        private String imageName;

        public String getName() {
            return name;
        }

        public String getImageName() {
            return imageName;
        }
    }

    /**
     * A creator of the movie; imageName is a path relative to the theater image base URL.
     */
    public static class CreatorBean implements Serializable {

        private String name;
        private String imageName;

        public String getName() {
            return name;
        }

        public String getImageName() {
            return imageName;
        }
    }
}
