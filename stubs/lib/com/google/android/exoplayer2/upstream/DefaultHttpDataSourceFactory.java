// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.upstream, 2.9.x API): names reading over
// http with a user agent, written from the app's calls. Nothing is read here.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }
}
