/*
 * Reads every text of one video page by page with blocking requests, starting at page 1, and
 * appends each item to the list in mInfo.data, which must already exist. The video key comes from
 * the msg bundle and is stamped on each item. Returns true once a page has no data or says no more
 * follow, and false on a missing or not-ok body or an IOException.
 */
package com.raltalix.qsapp.tasksystem.task;

import com.raltalix.qsapp.model.task.VideoTextData;
import com.raltalix.qsapp.model.videotext.VideoText;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

/**
 * Downloads all texts of a video (msg "video_file_key"), page by page, into the info's list.
 */
public class FetchVideoTextsTask extends BaseTask<List<VideoText>> {

    public FetchVideoTextsTask(TaskInfo<List<VideoText>> info) {
        super(info);
    }

    @Override
    protected boolean execute() {
        String key = mInfo.msg.getString("video_file_key");
        int page = 1;
        try {
            while (true) {
                Response<HuluResponse<VideoTextData>> response =
                        ServiceManager.lVideoService.getVideoTextList(key, page).execute();
                HuluResponse<VideoTextData> body = response.body();
                if (body == null || !body.isOk()) {
                    return false;
                }
                if (body.data == null) {
                    return true;
                }
                if (body.data.items != null) {
                    for (VideoText text : body.data.items) {
                        // Each item is tagged before it is added; texts kept from earlier pages
                        // stay in the list even if a later page fails.
                        text.vkey = key;
                        mInfo.data.add(text);
                    }
                }
                if (!body.data.ismore) {
                    return true;
                }
                page++;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
