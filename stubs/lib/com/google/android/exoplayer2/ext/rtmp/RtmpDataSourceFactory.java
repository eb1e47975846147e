// Stand-in for the ExoPlayer 2 RTMP extension (com.google.android.exoplayer2.ext.rtmp, 2.9.x API):
// names reading an rtmp:// stream, written from the app's calls. Nothing is read here.
package com.google.android.exoplayer2.ext.rtmp;

import com.google.android.exoplayer2.upstream.DataSource;

public final class RtmpDataSourceFactory implements DataSource.Factory {

    public RtmpDataSourceFactory() {
    }
}
