/*
 * Declares the random-chat endpoints: authorization, matching, paid search, online status and
 * location, and the log of past meetings with its ratings and reports. Every method returns a
 * Retrofit Call. Many return an untyped HuluResponse, from which the caller learns only whether
 * the request succeeded.
 */
package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.random.FindEntry;
import com.raltalix.qsapp.model.random.TagList;
import com.raltalix.qsapp.model.random.ToAuth;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.PostQuery;
import retrofit2.http.ServiceUrl;

@ServiceUrl(debugurl = "https://dev.service.example:9000/api/", releaseurl = "")
public interface RandomChatService {

    /**
     * A user is a String uid here, but onlyPay and getPaySearch take a long uid and the
     * meeting-log calls take an int fuid.
     */
    @POST("randomchat/applyAuth")
    Call<HuluResponse<CommonData<List<TagList>>>> applyAuth(@PostQuery("uid") String uid);

    @POST("randomchat/auditAuth")
    Call<HuluResponse<ToAuth>> auditAuth(@PostQuery("uid") String uid);

    /**
     * exitMatch, linkLine, nextMatch, getMatchUserInfo and closeChat each take only a fuid and
     * return an untyped HuluResponse.
     */
    @POST("randomchat/exitMatch")
    Call<HuluResponse> exitMatch(@PostQuery("fuid") String fuid);

    @POST("randomchat/linkLine")
    Call<HuluResponse> linkLine(@PostQuery("fuid") String fuid);

    @POST("randomchat/nextMatch")
    Call<HuluResponse> nextMatch(@PostQuery("fuid") String fuid);

    @POST("randomchat/sucessAuth")
    Call<HuluResponse<ToAuth>> sucessAuth(@PostQuery("uid") String uid);

    @POST("randomchat/startMatch")
    Call<HuluResponse> startMatch();


    @POST("randomchat/getMatchUserInfo")
    Call<HuluResponse> getMatchUserInfo(@PostQuery("fuid") String fuid);

    @POST("randomchat/toAuth")
    Call<HuluResponse<CommonData>> toAuth();

    @POST("randomchat/closeChat")
    Call<HuluResponse> closeChat(@PostQuery("fuid") String fuid);

    /**
     * The method name onlyPay does not match the path it posts to, so search by the path when
     * tracing this server call.
     */
    @POST("randomchat/submitSerach")
    Call<HuluResponse<CommonData>> onlyPay(@PostQuery("uid") long uid, @PostQuery("tags") String tags, @PostQuery("searchPay") int searchPay);


    @POST("randomchat/searchPay")
    Call<HuluResponse<CommonData>> getPaySearch(@PostQuery("uid") long uid);

    @POST("randomchat/settings/onlineStatus/update")
    Call<HuluResponse<CommonData>> onlineStatus(@PostQuery("onlineStatus") int onlineStatus);

    @POST("randomchat/discovery/querySettings")
    Call<HuluResponse<CommonData>> querySettings();

    @POST("randomchat/settings/location/update")
    Call<HuluResponse<CommonData>> updateLoaction(@PostQuery("longitude") long longitude, @PostQuery("latitude") long latitude);

    /**
     * 见面记录
     */
    @POST("randomchat/randomChatLog/querry")
    Call<HuluResponse<FindEntry>> HistroyQuerry();

    /**
     * The argument is called fuid in Java but goes out as the id parameter.
     */
    @POST("randomchat/randomChatLog/del")
    Call<HuluResponse<FindEntry>> delMeetPerson(@PostQuery("id") int fuid);

    /**
     * These four rating calls share one shape, a fuid plus a sessionId, and differ only in the
     * path segment after update.
     */
    @POST("randomchat/randomChatLog/update/chili")
    Call<HuluResponse<FindEntry>> cukeRc(@PostQuery("fuid") int fuid, @PostQuery("sessionId") String sessionId);

    @POST("randomchat/randomChatLog/update/tomato")
    Call<HuluResponse<FindEntry>> peachRc(@PostQuery("fuid") int fuid, @PostQuery("sessionId") String sessionId);

    @POST("randomchat/randomChatLog/update/unsupport")
    Call<HuluResponse<FindEntry>> stampRc(@PostQuery("fuid") int fuid, @PostQuery("sessionId") String sessionId);

    @POST("randomchat/randomChatLog/update/support")
    Call<HuluResponse<FindEntry>> supportRc(@PostQuery("fuid") int fuid, @PostQuery("sessionId") String sessionId);

    /**
     * 举报
     */
    @POST("randomchat/tipoffs/save")
    Call<HuluResponse<FindEntry>> tipReport(@PostQuery("fuid") int fuid, @PostQuery("imageKey") String imagekey, @PostQuery("content") String content);
}
