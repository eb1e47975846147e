// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source, 2.9.x API): the base of the media
// sources, holding the Uri of the media, written from the app's calls.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public abstract class BaseMediaSource implements MediaSource {

    private final Uri uri;

    /**
     * ExoPlayer's BaseMediaSource holds no Uri; getUri exists only in this stub.
     */
    protected BaseMediaSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
