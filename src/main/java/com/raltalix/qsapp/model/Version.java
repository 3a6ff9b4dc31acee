package com.raltalix.qsapp.model;

/**
 * The answer of the version check (system/upgrade): a newer build's prompt, whether it must be
 * installed, and where its package is; no address when the app is up to date.
 */
public class Version {
    public String text;
    public String safari_url;
    public boolean is_force;
}
