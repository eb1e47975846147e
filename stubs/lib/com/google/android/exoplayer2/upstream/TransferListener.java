// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.upstream, 2.9.x API): told of data
// transfers, written from the app's calls (which pass it along only). No data is transferred here.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
