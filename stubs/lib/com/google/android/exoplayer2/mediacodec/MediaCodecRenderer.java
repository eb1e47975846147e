// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.mediacodec, 2.9.x API): holds the error
// type for a decoder that fails to start, written from the app's calls (instanceof and cast only).
package com.google.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {

    private MediaCodecRenderer() {
    }

    public static class DecoderInitializationException extends Exception {

        public DecoderInitializationException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
