// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source.hls, 2.9.x API): a media source for
// an HLS playlist (.m3u8), and its factory, written from the app's calls.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource extends BaseMediaSource {

    private final DefaultHlsDataSourceFactory dataSourceFactory;

    /** Nothing is loaded, so eventHandler and eventListener are never called on. */
    public HlsMediaSource(Uri playlistUri, DataSource.Factory dataSourceFactory, Handler eventHandler,
                          MediaSourceEventListener eventListener) {
        this(playlistUri, new DefaultHlsDataSourceFactory(dataSourceFactory));
    }

    private HlsMediaSource(Uri playlistUri, DefaultHlsDataSourceFactory dataSourceFactory) {
        super(playlistUri);
        this.dataSourceFactory = dataSourceFactory;
    }

    public static final class Factory {

        private final DefaultHlsDataSourceFactory dataSourceFactory;

        public Factory(DefaultHlsDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri playlistUri) {
            return new HlsMediaSource(playlistUri, dataSourceFactory);
        }
    }
}
