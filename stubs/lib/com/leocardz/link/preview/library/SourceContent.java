// Stand-in for the Android link preview library (com.leocardz.link.preview.library): what a
// TextCrawler read from a page, written from the app's calls.
package com.leocardz.link.preview.library;

import java.util.ArrayList;
import java.util.List;

/** The preview of one link. Text fields are never null: missing ones are empty strings. */
public class SourceContent {

    private boolean success;
    private String url = "";
    private String finalUrl = "";
    private String cannonicalUrl = "";
    private String title = "";
    private String description = "";
    private final List<String> images = new ArrayList<>();

    /** Whether the page was fetched. */
    public boolean isSuccess() {
        return success;
    }

    /** The link previewed: the first link in the text given to {@link TextCrawler#makePreview}. */
    public String getUrl() {
        return url;
    }

    /** The address the page was finally read from, after redirects. */
    public String getFinalUrl() {
        return finalUrl;
    }

    /** The site's host name taken from the final address, e.g. "www.example.com". */
    public String getCannonicalUrl() {
        return cannonicalUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** Absolute image addresses, the page's preferred preview image first. */
    public List<String> getImages() {
        return images;
    }

    void setSuccess(boolean success) {
        this.success = success;
    }

    void setUrl(String url) {
        this.url = nonNull(url);
    }

    void setFinalUrl(String finalUrl) {
        this.finalUrl = nonNull(finalUrl);
    }

    void setCannonicalUrl(String cannonicalUrl) {
        this.cannonicalUrl = nonNull(cannonicalUrl);
    }

    void setTitle(String title) {
        this.title = nonNull(title);
    }

    void setDescription(String description) {
        this.description = nonNull(description);
    }

    void addImage(String image) {
        if (image != null && !image.isEmpty() && !images.contains(image)) {
            images.add(image);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s.trim();
    }
}
