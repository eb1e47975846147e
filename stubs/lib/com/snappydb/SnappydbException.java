// Stand-in for the SnappyDB library (com.snappydb): the error its store operations raise,
// written from the app's calls.
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException(String message) {
        super(message);
    }

    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}
