package com.raltalix.qsapp.network.convert.rxjava2;

/**
 * The one failure type HuluObserver hands on: a network or parse error, an HTTP error code, or
 * a body whose errno says the request failed. The message is meant for the user.
 */
public class HuluException extends Exception {

    public HuluException(String message) {
        super(message);
    }

    public HuluException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
