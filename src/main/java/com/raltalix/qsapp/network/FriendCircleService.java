package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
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

    @POST("friendcircle/delfriendcircle")
    Call<Data<Data<Object, List<Data>>, Object>> delFriend(@PostQuery("msgid") long msgId);

    @POST("friendcircle/personalpagev1")
    Call<HuluResponse<ItemData<List<FriendCircle>>>> personalPageV1(@PostQuery("pageuid") String uid, @PostQuery("lastmsgid") long lastMsgId);
}
