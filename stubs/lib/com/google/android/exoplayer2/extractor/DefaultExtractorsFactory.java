// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.extractor, 2.9.x API): names the container
// parsers an ExtractorMediaSource uses, written from the app's calls. Nothing is parsed here.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {

    public DefaultExtractorsFactory() {
    }
}
