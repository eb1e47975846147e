// Stand-in for the Android link preview library (com.leocardz.link.preview.library): the callback
// a TextCrawler reports to, written from the app's calls.
package com.leocardz.link.preview.library;

public interface LinkPreviewCallback {

    /** Called on the calling thread when the preview starts, before anything is fetched. */
    void onPre();

    /**
     * Called on the main thread when the preview is done.
     *
     * @param isNull true when the page could not be read or gave no title, description or image
     */
    void onPos(SourceContent sourceContent, boolean isNull);
}
