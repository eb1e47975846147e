// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source.dash, 2.9.x API): a media source for
// a DASH manifest, written from the app's calls.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashMediaSource extends BaseMediaSource {

    private final DataSource.Factory manifestDataSourceFactory;
    private final DefaultDashChunkSource.Factory chunkSourceFactory;

    /** Nothing is loaded, so eventHandler and eventListener are never called on. */
    public DashMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
                           DefaultDashChunkSource.Factory chunkSourceFactory, Handler eventHandler,
                           MediaSourceEventListener eventListener) {
        super(manifestUri);
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.chunkSourceFactory = chunkSourceFactory;
    }
}
