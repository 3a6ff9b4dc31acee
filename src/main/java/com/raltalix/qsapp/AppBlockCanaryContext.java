package com.raltalix.qsapp;

import com.github.moduth.blockcanary.BlockCanaryContext;

/**
 * The app's BlockCanary settings (debug builds): the defaults.
 */
public class AppBlockCanaryContext extends BlockCanaryContext {
}
