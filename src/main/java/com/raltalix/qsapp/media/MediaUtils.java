/*
 * Holds the path helpers shared by the HLS upload and playback code: segment file names, directory
 * creation and recursive deletion, either inline or on a new thread.
 */
package com.raltalix.qsapp.media;

import java.io.File;

/**
 * File helpers of the HLS code: segment names and directory handling.
 */
public class MediaUtils {

    public static String generateTsName(String key, int index) {
        // For example, key "abc" and index 3 give "abc_3.ts"; the upload code builds remote names
        // from it.
        return key + "_" + index + ".ts";
    }

    public static boolean makeDir(File dir) {
        // Returns true when the path already exists, whatever kind it is, or after it is created
        // with its parents.
        return dir.exists() || dir.mkdirs();
    }

    /**
     * Deletes a file or a whole directory tree.
     */
    public static void delteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are removed first because a directory must be empty before File.delete can
        // remove it.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delteFile(child);
                }
            }
        }
        file.delete();
    }

    public static void asyncDelteFile(final File file) {
        // Each call starts its own thread and returns at once, without waiting for the deletion.
        new Thread(new Runnable() {
            @Override
            public void run() {
                delteFile(file);
            }
        }, "MediaUtils_delete").start();
    }
}
