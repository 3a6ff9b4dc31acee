package com.baidu.music;

/**
 * Build switches of the image component.
 */
public class ImageBuildConfig {

    /**
     * Turns on the image component's debug logging.
     */
    public static final boolean DEBUG = false;
}
