// Stand-in for com.github.moduth.blockcanary.BlockCanaryContext (BlockCanary, not served by Maven
// Central): the app's settings for BlockCanary; subclasses override what they change.
package com.github.moduth.blockcanary;

public class BlockCanaryContext {

    /** A main-thread message that runs longer than this many milliseconds is reported as a block. */
    public int provideBlockThreshold() {
        return 1000;
    }
}
