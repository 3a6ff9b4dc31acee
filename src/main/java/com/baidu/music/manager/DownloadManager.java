package com.baidu.music.manager;

/**
 * Download events of the song download queue.
 */
public class DownloadManager {

    /**
     * Told of one song's download: its status (190 pending, 192 running, 193 paused, 200 done,
     * 400 and above failed) and its progress while running.
     */
    public interface DownloadProgressListener {
        void onDownloadStatusChanged(long songId, int status);

        void onDownloadProgressChanged(long songId, long currentBytes, long totalBytes);
    }
}
