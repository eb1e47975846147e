// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source.dash, 2.9.x API): names where a
// DashMediaSource reads its media segments from, written from the app's calls.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {

    private DefaultDashChunkSource() {
    }

    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }
}
