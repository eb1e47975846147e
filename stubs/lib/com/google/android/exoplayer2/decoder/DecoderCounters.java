// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.decoder, 2.9.x API): decoder statistics
// passed to renderer listeners, written from the app's calls (which only name it). Nothing is
// decoded here, so it carries no counts.
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
}
