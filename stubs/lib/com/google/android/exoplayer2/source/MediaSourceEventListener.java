// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source, 2.9.x API): the listener type media
// source constructors take, written from the app's calls (which always pass null). Nothing is
// loaded here, so it has no events.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
}
