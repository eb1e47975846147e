// Stand-in for the Android link preview library (com.leocardz.link.preview.library): fetches a
// link's page with jsoup and reads its preview, written from the app's calls.
package com.leocardz.link.preview.library;

import android.os.Handler;
import android.os.Looper;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds link previews. {@link #makePreview} calls {@code onPre()} at once, fetches the page on a
 * background thread, and hands the result to {@code onPos()} on the main thread.
 */
public class TextCrawler {

    private static final int TIMEOUT_MS = 15000;
    private static final int MAX_BODY_BYTES = 2 * 1024 * 1024;
    private static final int MAX_IMAGES = 10;
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36";
    private static final Pattern LINK_WITH_SCHEME =
            Pattern.compile("(?i)https?://[^\\s<>\"]+");
    /** A host name (letters after its last dot) or an IPv4 address, then port and path. */
    private static final Pattern BARE_LINK = Pattern.compile(
            "(?i)(?<![\\w@./-])(?:[a-z0-9-]+\\.)+(?:[a-z]{2,}|[0-9]{1,3})(?::[0-9]{1,5})?"
                    + "(?:/[^\\s<>\"]*)?");
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TextCrawler() {
    }

    /** Previews the first link found in {@code url} (a link, or text containing one). */
    public void makePreview(final LinkPreviewCallback callback, final String url) {
        if (callback != null) {
            callback.onPre();
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final SourceContent content = crawl(url);
                final boolean isNull = !content.isSuccess()
                        || (content.getTitle().isEmpty() && content.getDescription().isEmpty()
                        && content.getImages().isEmpty());
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPos(content, isNull);
                        }
                    });
                }
            }
        });
    }

    private static SourceContent crawl(String text) {
        SourceContent content = new SourceContent();
        content.setUrl(text);
        String link = extractLink(text);
        if (link == null) {
            return content;
        }
        content.setUrl(link);
        content.setFinalUrl(link);
        content.setCannonicalUrl(hostOf(link));
        try {
            Connection.Response response = Jsoup.connect(link)
                    .userAgent(USER_AGENT)
                    .timeout(TIMEOUT_MS)
                    .maxBodySize(MAX_BODY_BYTES)
                    .followRedirects(true)
                    .ignoreContentType(true)
                    .execute();
            String finalUrl = response.url().toString();
            content.setFinalUrl(finalUrl);
            content.setCannonicalUrl(hostOf(finalUrl));
            String type = response.contentType();
            type = type == null ? null : type.toLowerCase(Locale.ROOT);
            if (type != null && type.startsWith("image/")) {
                // A direct link to a picture: the picture is the preview.
                content.addImage(finalUrl);
            } else if (type == null || type.contains("html") || type.contains("xml")) {
                read(response.parse(), content);
            }
            content.setSuccess(true);
        } catch (Exception e) {
            content.setSuccess(false);
        }
        return content;
    }

    private static void read(Document doc, SourceContent content) {
        content.setTitle(firstNonEmpty(
                meta(doc, "og:title"), meta(doc, "twitter:title"), doc.title()));
        content.setDescription(firstNonEmpty(
                meta(doc, "og:description"), meta(doc, "description"),
                meta(doc, "twitter:description")));

        addAbsolute(doc, content, "meta[property=og:image], meta[name=og:image]", "content");
        addAbsolute(doc, content, "meta[property=og:image:url], meta[name=og:image:url]",
                "content");
        addAbsolute(doc, content, "meta[name=twitter:image], meta[property=twitter:image]",
                "content");
        addAbsolute(doc, content, "link[rel=image_src]", "href");
        for (Element img : doc.select("img[src]")) {
            if (content.getImages().size() >= MAX_IMAGES) {
                break;
            }
            String src = img.absUrl("src");
            if (src.startsWith("http")) {
                content.addImage(src);
            }
        }
    }

    private static void addAbsolute(Document doc, SourceContent content, String query,
            String attribute) {
        for (Element e : doc.select(query)) {
            String value = e.absUrl(attribute);
            if (value.isEmpty()) {
                value = e.attr(attribute).trim();
            }
            if (value.startsWith("//")) {
                value = "https:" + value;
            }
            if (value.startsWith("http")) {
                content.addImage(value);
            }
        }
    }

    /** The content of a {@code <meta>} tag named by its property or name attribute. */
    private static String meta(Document doc, String key) {
        for (Element e : doc.select("meta[property=" + key + "], meta[name=" + key + "]")) {
            String value = e.attr("content").trim();
            if (!value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    private static String firstNonEmpty(String... values) {
        for (String v : values) {
            if (v != null && !v.trim().isEmpty()) {
                return v.trim();
            }
        }
        return "";
    }

    /** The first link in the text, with "http://" added when it has no scheme. */
    private static String extractLink(String text) {
        if (text == null) {
            return null;
        }
        String link = null;
        Matcher withScheme = LINK_WITH_SCHEME.matcher(text);
        if (withScheme.find()) {
            link = withScheme.group();
        } else {
            Matcher bare = BARE_LINK.matcher(text);
            if (bare.find()) {
                link = "http://" + bare.group();
            }
        }
        if (link != null) {
            // Punctuation that ends a sentence is not part of the link.
            link = link.replaceAll("[.,;:!?'\"]+$", "");
        }
        return link;
    }

    private static String hostOf(String url) {
        try {
            String host = new URL(url).getHost();
            return host == null ? "" : host;
        } catch (MalformedURLException e) {
            return "";
        }
    }
}
