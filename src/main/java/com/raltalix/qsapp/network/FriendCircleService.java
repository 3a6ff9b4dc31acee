/*
 * Retrofit interface for the older endpoints under friendcircle/, on the same debug and release
 * hosts as FcService. Each method returns a Call that the caller enqueues or executes. Each
 * annotated parameter is sent under the name given in its annotation.
 */
package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.RecommendVideo;
import com.raltalix.qsapp.model.friendcircle.Comment;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.model.friendcircle.ThemeList;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.PostQuery;
import retrofit2.http.ServiceUrl;

/**
 * 旧版朋友圈的api接口，由FcService取代
 */
@ServiceUrl(debugurl = "https://dev.app-backend.example:9000/api/", releaseurl = "https://apifc.app-backend.example/api/")
public interface FriendCircleService {

    /**
     * Deletes the post msgId. The answer is read into the nested Data type rather than
     * HuluResponse, so callers read success from Data's own fields.
     */
    @POST("friendcircle/delfriendcircle")
    Call<Data<Data<Object, List<Data>>, Object>> delFriend(@PostQuery("msgid") long msgId);

    /**
     * A user's personal page, paged by the id of the last post already loaded. The posts come back
     * as FriendCircle items inside ItemData.
     */
    @POST("friendcircle/personalpagev1")
    Call<HuluResponse<ItemData<List<FriendCircle>>>> personalPageV1(@PostQuery("pageuid") String uid, @PostQuery("lastmsgid") long lastMsgId);

    /** The feed grouped by theme, after cursor morderby (0 for the newest). */
    @POST("friendcircle/themelist")
    Call<HuluResponse<ItemData<List<ThemeList>>>> getThemelist(@PostQuery("morderby") long morderby);

    /** More posts of one theme, older than the post lastmsgid. */
    @POST("friendcircle/themeinfo")
    Call<HuluResponse<ItemData<List<FriendCircle>>>> getThemeinfo(@PostQuery("themeid") long themeId, @PostQuery("lastmsgid") long lastMsgId);

    /**
     * Takes no arguments of its own. The recommended videos come back as a list inside ItemData.
     */
    @POST("friendcircle/recommendvideo")
    Call<HuluResponse<ItemData<List<RecommendVideo>>>> getRecommendVideo();

    /** A video comment (filekey, the uploaded clip) on a post, optionally in reply to atuid. */
    @POST("friendcircle/sendcomment")
    Call<HuluResponse<Comment>> sendComment(@PostQuery("fuid") String fuid, @PostQuery("themeid") long themeId,
                                            @PostQuery("msgid") long msgId, @PostQuery("filekey") String fileKey,
                                            @PostQuery("atuid") String atuid);
}
