/*
 * Declares the long-video endpoints: upload and play tokens, stored playback settings, thumbnails,
 * segment indexes, viewing events, and video-text messages tied to a file key. Every method
 * returns a Retrofit Call except getthumburl. That method returns an RxJava Observable instead, so
 * its request only goes out once something subscribes to it.
 */
package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.TsData;
import com.raltalix.qsapp.model.task.VideoTextData;
import com.raltalix.qsapp.model.videotext.VideoTextStatus;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.PostQuery;
import retrofit2.http.ServiceUrl;

@ServiceUrl(debugurl = "https://dev.service.example:9000/api/", releaseurl = "https://apilv.service.example/api/")
public interface LVideoService {

    /**
     * Pairs the video key with a zip key, while getUploadStickerToken pairs it with a sticker key;
     * both return their token inside CommonData.
     */
    @POST("longvideo/getUploadPlayToken")
    Call<HuluResponse<CommonData>> getUploadPlayToken(@PostQuery("videokey") String videokey, @PostQuery("zipkey") String zipkey);

    @POST("longvideo/getUploadStickerToken")
    Call<HuluResponse<CommonData>> getUploadStickerToken(@PostQuery("videokey") String videokey, @PostQuery("stickerkey") String stickerkey);

    /**
     * Mute, speed and music all go out as Strings, so callers convert them before calling.
     */
    @POST("longvideo/saveVideoExtinfo")
    Call<HuluResponse<Object>> saveVideoExtinfo(@PostQuery("videokey") String videokey, @PostQuery("mute") String mute, @PostQuery("speed") String speed, @PostQuery("music") String music);

    @POST("longvideo/getUploadTokenv2")
    Call<HuluResponse<CommonData>> getUploadToken();

    @POST("longvideo/getthumburl")
    Observable<HuluResponse<CommonData>> getthumburl(@PostQuery("imgkey") String imgkey, @PostQuery("from") String from);

    /**
     * Target user and group ids are longs here but Strings in sendVideoText and endVideoText, so
     * callers convert them between the two forms.
     */
    @POST("longvideo/notifyend")
    Call<HuluResponse<Object>> notifyend(@PostQuery("key") String key, @PostQuery("endno") long endno, @PostQuery("toUid") long toUid, @PostQuery("toGid") long toGid);

    @POST("longvideo/eventv1")
    Call<HuluResponse<Object>> event(@PostQuery("key") String key, @PostQuery("fuid") String fuid, @PostQuery("msgid") long msgid, @PostQuery("topicid") long topicid, @PostQuery("duration") double duration);

    @POST("longvideo/gettextinfo")
    Call<HuluResponse<VideoTextStatus>> getTextinfo(@PostQuery("key") String key);


    /**
     * Pages segment indexes by the last number already held, not by a page count.
     */
    @POST("longvideo/indexes")
    Call<HuluResponse<TsData>> getTsInfo(@PostQuery("lastno") long lastno, @PostQuery("key") String key);

    @POST("longvideo/sendVideoText")
    Call<HuluResponse<CommonData>> sendVideoText(@PostQuery("toUid") String toUid, @PostQuery("toGid") String toGid, @PostQuery("fileKey") String fileKey, @PostQuery("index") int index, @PostQuery("content") String content);

    @POST("longvideo/getVideoTextList")
    Call<HuluResponse<VideoTextData>> getVideoTextList(@PostQuery("fileKey") String fileKey, @PostQuery("page") int page);

    @POST("longvideo/endVideoText")
    Call<HuluResponse<CommonData>> endVideoText(@PostQuery("toUid") String toUid, @PostQuery("toGid") String toGid, @PostQuery("fileKey") String fileKey);
}
