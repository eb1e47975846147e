// Stand-in for the SnappyDB library (com.snappydb): walks the keys that start with a prefix,
// written from the app's calls.
package com.snappydb;

import java.util.List;

/** Iterates over the matching keys, in key order, as they were when the iterator was made. */
public class KeyIterator {

    private final List<String> keys;
    private int next;
    private boolean closed;

    KeyIterator(List<String> keys) {
        this.keys = keys;
    }

    public boolean hasNext() {
        return !closed && next < keys.size();
    }

    /** Returns up to max further keys (an empty array at the end or after close). */
    public String[] next(int max) {
        if (closed || max <= 0) {
            return new String[0];
        }
        int end = Math.min(keys.size(), next + max);
        String[] batch = keys.subList(next, end).toArray(new String[0]);
        next = end;
        return batch;
    }

    public void close() {
        closed = true;
    }
}
