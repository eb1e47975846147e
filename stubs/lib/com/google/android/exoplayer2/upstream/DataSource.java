// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.upstream, 2.9.x API): where media is read
// from, and the factory type media sources are built with, written from the app's calls.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
