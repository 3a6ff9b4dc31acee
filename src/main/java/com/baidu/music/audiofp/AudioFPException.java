package com.baidu.music.audiofp;

/**
 * A failed audio identification, with its code: 1 for an unusable file, 255 for an internal
 * error of the fingerprinting.
 */
public class AudioFPException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int mCode;

    public AudioFPException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
