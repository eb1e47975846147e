// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.upstream, 2.9.x API): measures bandwidth
// from the transfers it listens to, written from the app's calls.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {

    /** The listener to give data sources so that their transfers are measured. */
    TransferListener getTransferListener();
}
