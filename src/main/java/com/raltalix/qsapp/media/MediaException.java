package com.raltalix.qsapp.media;

/**
 * Error raised by the recording, TS muxing and HLS code.
 */
public class MediaException extends Exception {

    public MediaException(String message) {
        super(message);
    }

    public MediaException(String message, Throwable cause) {
        super(message, cause);
    }
}
