// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source.hls, 2.9.x API): names where an
// HlsMediaSource reads its playlists and segments from, written from the app's calls.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultHlsDataSourceFactory {

    private final DataSource.Factory dataSourceFactory;

    public DefaultHlsDataSourceFactory(DataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}
