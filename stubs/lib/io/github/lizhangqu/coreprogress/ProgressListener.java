// Stand-in for the CoreProgress library (io.github.lizhangqu.coreprogress): the listener told how
// much of a request body has been written, written from the app's calls.
package io.github.lizhangqu.coreprogress;

public interface ProgressListener {

    /**
     * @param numBytes   bytes written so far
     * @param totalBytes the body's length, or -1 if unknown
     * @param percent    numBytes / totalBytes as a fraction from 0 to 1 (-1 if the length is unknown)
     * @param speed      bytes per second since writing started
     */
    void onProgressChanged(long numBytes, long totalBytes, float percent, float speed);
}
