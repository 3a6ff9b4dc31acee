/*
 * Retrofit interface for the game endpoints under nyed/. Methods with a {path} parameter put the
 * play mode into the URL, so one method serves both modes; for example, detail("offi", …) posts to
 * nyed/offi/detail. receiptport instead takes the whole trailing path. Every answer is read into
 * HuluResponse, and the money amounts that are documented are integer cents.
 */
package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.ShareMod;
import com.raltalix.qsapp.model.game.GameStatus;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.model.game.NyedRecord;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.PostQuery;
import retrofit2.http.QueryMap;
import retrofit2.http.ServiceUrl;

/**
 * 吃回来游戏（NYED）的api接口。path是玩法："v2"为普通玩法，"offi"为官方红包玩法。
 */
@ServiceUrl(debugurl = "https://dev.app-backend.example:9000/api/", releaseurl = "https://apinyed.app-backend.example/api/")
public interface GameService {

    /**
     * The play log of the game named by fkey.
     */
    @POST("nyed/playlog")
    Call<HuluResponse<NyedRecord>> playLog(@PostQuery("fkey") String fkey);

    /**
     * type is an int here, while getGameTop and checkPlayStatus take their type as a string.
     */
    @POST("nyed/sharegetmoney")
    Call<HuluResponse<NyedData>> shareGetMoney(@PostQuery("type") int type);

    /**
     * amount is in cents.
     */
    @POST("nyed/withdraw")
    Call<HuluResponse<NyedData>> withdraw(@PostQuery("amount") int amount);

    /**
     * type is "score", "recharge" or "redpacket"; lastIndex is the previous page's lastindex, 0 for the first page.
     */
    @POST("nyed/gametop")
    Call<HuluResponse<NyedData<List<NyedFriend>>>> getGameTop(@PostQuery("type") String type, @PostQuery("lastindex") int lastIndex);

    /**
     * path already names the endpoint, e.g. "v2/receiptport" or "offi/receiptportv1".
     */
    @POST("nyed/{path}")
    Call<HuluResponse<NyedData>> receiptport(@Path("path") String path, @QueryMap Map<String, ?> params);

    /**
     * The share address of game fkey in the given mode; for example, path "v2" posts to
     * nyed/v2/getshareurl.
     */
    @POST("nyed/{path}/getshareurl")
    Call<HuluResponse<ShareMod>> getShareUrl(@Path("path") String path, @PostQuery("fkey") String fkey);

    /**
     * Sends fid and moneys under the mode in path. The answer is a NyedData holding a list of
     * NyedFriend.
     */
    @POST("nyed/{path}/drawmoneys")
    Call<HuluResponse<NyedData<List<NyedFriend>>>> drawMoneys(@Path("path") String path, @PostQuery("fid") String fid, @PostQuery("moneys") int moneys);

    /**
     * amount is in cents; the answer carries the order id.
     */
    @POST("nyed/createorder")
    Call<HuluResponse<CommonData>> createOrder(@PostQuery("amount") int amount);

    /**
     * rapo and orderid are passed through unchanged, under the mode in path.
     */
    @POST("nyed/{path}/detail")
    Call<HuluResponse<NyedData<List<NyedFriend>>>> detail(@Path("path") String path, @PostQuery("rapo") int rapo, @PostQuery("orderid") String orderid);

    /**
     * Paged the same way as getGameTop, by the lastindex of the previous page.
     */
    @POST("nyed/{path}/playlogs")
    Call<HuluResponse<NyedData<List<NyedFriend>>>> playLogs(@Path("path") String path, @PostQuery("lastindex") int lastIndex);

    /**
     * type is "rich" or "offi".
     */
    @POST("nyed/checkplaystatus")
    Call<HuluResponse<NyedFriend>> checkPlayStatus(@PostQuery("fuid") String fuid, @PostQuery("type") String type);

    /**
     * Also paged by lastindex, with the mode taken from path.
     */
    @POST("nyed/{path}/friendmeals")
    Call<HuluResponse<NyedData<List<NyedFriend>>>> friendmeals(@Path("path") String path, @PostQuery("lastindex") int lastIndex);

    /**
     * Unlike checkPlayStatus, this takes no mode and answers with NyedData.
     */
    @POST("nyed/checkfriend")
    Call<HuluResponse<NyedData>> checkFriend(@PostQuery("fuid") String fuid);

    /**
     * password is the MD5 of the wallet password with the pay salt.
     */
    @POST("nyed/payorder")
    Call<HuluResponse<CommonData>> payOrder(@PostQuery("orderid") String orderid, @PostQuery("password") String password);

    /**
     * The game status of fid under the mode in path.
     */
    @POST("nyed/{path}/fstatus")
    Call<HuluResponse<GameStatus>> getFstatus(@Path("path") String path, @PostQuery("fid") String fid);
}
