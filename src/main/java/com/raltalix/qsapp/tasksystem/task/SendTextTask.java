package com.raltalix.qsapp.tasksystem.task;

import com.raltalix.qsapp.model.videotext.VideoTextSelf;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sends one of the user's video texts (type 1) or the end marker of a video's texts (type 2).
 * A failure counts one more retry on the text.
 */
public class SendTextTask extends BaseTask<VideoTextSelf> {

    public SendTextTask(TaskInfo<VideoTextSelf> info) {
        super(info);
    }

    @Override
    protected boolean execute() {
        VideoTextSelf text = mInfo.data;
        Call<HuluResponse<CommonData>> call = text.type == 2
                ? ServiceManager.lVideoService.endVideoText(text.toUid, text.toGid, text.vkey)
                : ServiceManager.lVideoService.sendVideoText(text.toUid, text.toGid, text.vkey, text.index, text.content);
        boolean ok = false;
        try {
            Response<HuluResponse<CommonData>> response = call.execute();
            ok = response.body() != null && response.body().isOk();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!ok) {
            text.retryCount++;
        }
        return ok;
    }
}
