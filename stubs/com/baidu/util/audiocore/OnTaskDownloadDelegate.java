// Stand-in for the callback interface of Baidu's native p2p audio core (libaudiocore), which is
// not published; written from the music SDK's calls.
package com.baidu.util.audiocore;

/**
 * Told about a pre-download task started with AudioPlayer.postPreDownloadTask.
 */
public interface OnTaskDownloadDelegate {

    void onTaskIdStatusChanged(int taskId, int status, int error);

    void onTaskIdProgress(int taskId, int progress);

    void onTaskIdTimeout(int taskId);

    void onTaskIdErrorCode(int taskId, int status, int errorCode);
}
