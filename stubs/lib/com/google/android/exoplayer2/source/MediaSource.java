// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source, 2.9.x API): media a player is
// prepared with, written from the app's calls.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
