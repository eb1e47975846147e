// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.upstream, 2.9.x API): the bandwidth meter,
// which is its own transfer listener, written from the app's calls.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {

    public DefaultBandwidthMeter() {
    }

    @Override
    public TransferListener getTransferListener() {
        return this;
    }
}
