package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.Banner;
import com.raltalix.qsapp.model.CityWeather;
import com.raltalix.qsapp.model.ShareMod;
import com.raltalix.qsapp.model.TopicListInfo;
import com.raltalix.qsapp.model.friendcircle.FcComment;
import com.raltalix.qsapp.model.friendcircle.FcCommentParams;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friendcircle.FcReward;
import com.raltalix.qsapp.model.friendcircle.PayInfo;
import com.raltalix.qsapp.model.friendcircle.StarInfo;
import com.raltalix.qsapp.model.friendcircle.StarList;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.network.response.SchoolData;
import com.raltalix.qsapp.model.videoplay.VideoPlayInfoList;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PostQuery;
import retrofit2.http.ServiceUrl;

/**
 * 朋友圈（视频、话题、学校）的api接口
 */
@ServiceUrl(debugurl = "https://dev.app-backend.example:9000/api/", releaseurl = "https://apifc.app-backend.example/api/")
public interface FcService {

    /**
     * One page of a topic's videos; morderby is the cursor of the previous page (0 for the first).
     */
    @POST("fc/topicmsglist")
    Observable<HuluResponse<ItemData<List<FcInfo>>>> topicmsglist(@PostQuery("type") int type, @PostQuery("topicid") String topicId,
                                                                  @PostQuery("morderby") long morderby, @PostQuery("pagecode") int pageCode);

    @POST("fc/schooltopiclist")
    Observable<HuluResponse<SchoolData>> getSchoolTopicList(@PostQuery("schoolid") String schoolId, @PostQuery("morderby") long morderby);

    /**
     * opType 0 collects the topic, 1 removes it from the collection.
     */
    @POST("fc/collecttopic")
    Call<HuluResponse<CommonData>> collectTopic(@PostQuery("type") int type, @PostQuery("topicid") String topicId, @PostQuery("optype") int opType);

    @POST("fc/personalpage")
    Call<HuluResponse<ItemData<List<FcInfo>>>> personalpage(@PostQuery("pageuid") String uid, @PostQuery("lastmsgid") long lastMsgId);

    @POST("fc/getshareurl")
    Call<HuluResponse<ShareMod>> getShareUrl(@PostQuery("msgid") long msgId, @PostQuery("videotype") int videoType, @PostQuery("appid") int appid);

    @POST("fc/collectfcvideo")
    Call<HuluResponse<CommonData>> collectFcVideo(@PostQuery("iscollect") int isCollect, @PostQuery("msgid") String msgId);

    @POST("fc/clicktip")
    Call<HuluResponse<CommonData>> clickTip(@PostQuery("msgid") long msgId);

    @POST("fc/sharehqafc")
    Call<HuluResponse<CommonData>> shareHqaFc(@PostQuery("msgid") long msgId);

    /**
     * The play prices of a topic's videos, keyed by video id; numGroup lists the ids asked for.
     */
    @POST("fc/videoplaypayinfo")
    Call<HuluResponse<Map<String, List<PayInfo>>>> videoPlayPayInfo(@PostQuery("topicid") long topicId, @PostQuery("numgroup") String numGroup);

    @POST("fc/getfcreward")
    Call<HuluResponse<FcReward>> getFcReward(@PostQuery("fuid") String fuid, @PostQuery("msgid") int msgId, @PostQuery("amount") int amount);

    @POST("fc/bannerlist")
    Call<HuluResponse<ItemData<List<Banner>>>> getBannerList();

    @POST("fc/discovertopic")
    Call<HuluResponse<TopicListInfo>> getDiscoverTopic(@PostQuery("page") int page);

    @POST("fc/hottopiclist")
    Call<HuluResponse<TopicListInfo>> getHotTopicList();

    @POST("fc/topiclist")
    Call<HuluResponse<TopicListInfo>> getTopicList(@PostQuery("keyword") String keyword, @PostQuery("page") int page);

    @POST("fc/searchtopic")
    Call<HuluResponse<TopicListInfo>> searchTopic(@PostQuery("keyword") String keyword);

    @POST("fc/cityweather")
    Call<HuluResponse<CityWeather>> getCityWeather(@PostQuery("city") String city);

    /**
     * The friend-circle feed; morderby is the cursor of the previous page (0 for the first).
     */
    @POST("fc/fclist")
    Call<HuluResponse<ItemData<List<FcInfo>>>> getFcList(@PostQuery("morderby") long morderby);

    @POST("fc/fcinfo")
    Call<HuluResponse<FcInfo>> getFcInfo(@PostQuery("msgid") long msgId);

    /**
     * Comments older than morderby, the _id of the last comment loaded (0 for the newest).
     */
    @POST("fc/commentlist")
    Call<HuluResponse<ItemData<List<FcComment>>>> getCommentList(@PostQuery("msgid") long msgId, @PostQuery("morderby") long morderby);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("fc/sendcomment")
    Call<HuluResponse<FcComment>> sendComment(@Body FcCommentParams params);

    /**
     * Deletes the user's own post.
     */
    @POST("fc/delfcmsg")
    Call<HuluResponse<CommonData>> delfcmsg(@PostQuery("msgid") long msgId, @PostQuery("uid") String uid);

    /**
     * Takes a post out of the user's feed; rtype is the post's kind.
     */
    @POST("fc/cancelmsg")
    Call<HuluResponse<CommonData>> cancelMsg(@PostQuery("msgid") long msgId, @PostQuery("uid") String uid, @PostQuery("rtype") int rtype);

    @POST("fc/starmore")
    Call<HuluResponse<ItemData<List<StarList>>>> getStarMore();

    @POST("fc/recommendstar")
    Call<HuluResponse<ItemData<List<StarInfo>>>> getRecommendStar();

    /**
     * The play resources (effects, gifts) of one post.
     */
    @POST("fc/videoplaylist")
    Call<HuluResponse<VideoPlayInfoList>> getVideoPlayList(@PostQuery("msgid") long msgId);

    /**
     * Posts an uploaded video to the friend circle; vv is who may see it, ats the mentioned uids, topicid its topic
     * (left out when null).
     */
    @POST("fc/sendfriend")
    Call<HuluResponse<FcInfo>> sendFriend(@PostQuery("videokey") String videoKey, @PostQuery("thumbkey") String thumbKey,
                                          @PostQuery("vv") int vv, @PostQuery("ats") String ats, @PostQuery("topicid") Integer topicId);

    /** The posts the user collected, after cursor morderby (0 for the newest). */
    @POST("fc/collectfclist")
    Call<HuluResponse<ItemData<List<FcInfo>>>> getCollectFcList(@PostQuery("morderby") long morderby);

    /** The topics the user collected, by page from 1. */
    @POST("fc/collecttopiclist")
    Call<HuluResponse<TopicListInfo>> getCollectTopicList(@PostQuery("page") int page);
}
