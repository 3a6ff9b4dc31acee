package com.baidu.music.net;

/**
 * Thrown when a response is not of the media type asked for.
 */
public class MIMEException extends Exception {
    private static final long serialVersionUID = 1L;

    public MIMEException(String message) {
        super(message);
    }
}
