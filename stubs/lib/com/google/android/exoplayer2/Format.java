// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.9.x API): the media format passed to
// renderer listeners, written from the app's calls (which only name it). Nothing is decoded here,
// so it carries no fields.
package com.google.android.exoplayer2;

public final class Format {
}
