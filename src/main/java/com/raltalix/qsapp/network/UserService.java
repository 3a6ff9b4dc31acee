/*
 * Declares the main-site account, login, friend, settings, media and school endpoints as Retrofit
 * calls against the shared Retrofit from ServiceManager. Replies come in two envelope types, Data
 * with two type arguments and HuluResponse with one, and the type argument chosen here is what the
 * registered converter is asked to parse. Several endpoints exist in numbered versions, such as
 * loginv1 and loginv2 or myfriendlistpage v1 to v3, each a separate server path the caller picks.
 * Methods marked Deprecated still build working calls and only raise compiler warnings at call
 * sites.
 */
package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.MagicSpecialListBean;
import com.raltalix.qsapp.model.RecommendAndNewFriends;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.Version;
import com.raltalix.qsapp.model.effect.Categories;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.FriendVideoReqest;
import com.raltalix.qsapp.model.friends.TelFriend;
import com.raltalix.qsapp.model.music.MList;
import com.raltalix.qsapp.model.music.MusicListV2;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.PostQuery;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.ServiceUrl;

/**
 * 主站业务的api接口
 */
@ServiceUrl(debugurl = "https://dev.app-backend.example:9000/api/", releaseurl = "https://apiuser.app-backend.example/api/")
public interface UserService {

    /**
     * Like login but also sends an invite code as incode; the envelope carries the User as its
     * first type argument.
     */
    @POST("login/loginyx")
    public Call<Data<User, Object>> loginyx(@PostQuery("code") String code, @PostQuery("phone_number") String phoneNum, @PostQuery("incode") String inviteCode, @PostQuery("appid") String appid);

    /**
     * Takes the same three fields as loginV2 and differs only in path.
     */
    @POST("login/loginv1")
    public Call<Data<User, Object>> login(@PostQuery("code") String code, @PostQuery("phone_number") String phoneNum, @PostQuery("appid") String appid);

    @POST("login/loginv2")
    public Call<Data<User, Object>> loginV2(@PostQuery("code") String code, @PostQuery("phone_number") String phoneNum, @PostQuery("appid") String appid);

    /**
     * Checks a code against a phone number without an appid, unlike the login calls.
     */
    @POST("login/checklogincode")
    public Call<Data<User, Object>> checklogincode(@PostQuery("code") String code, @PostQuery("phone_number") String phoneNum);

    @POST("login/logout")
    public Call<Data<Object, Object>> logout();

    @POST("settings/setUserSex")
    public Call<Data<User, Object>> setUserSex(@PostQuery("sex") int sex);

    /**
     * This path and setusername below take the same argument and return the same type.
     */
    @POST("login/setusernamev1")
    public Call<Data<User, Object>> setUserNameV1(@PostQuery("username") String username);

    @POST("login/setusername")
    public Call<Data<User, Object>> setUserName(@PostQuery("username") String username);

    @POST("settings/setIsRecommend")
    public Call<Data<User, Object>> setIsRecommend(@PostQuery("is_recommend") int isRecommend);

    /**
     * Friend replies here wrap the Friend in ItemData inside HuluResponse, so callers unwrap two
     * levels.
     */
    @POST("friend/addfriendv2")
    public Call<HuluResponse<ItemData<Friend>>> addFriend(@PostQuery("fuid") String fuid, @PostQuery("source") String source);

    /**
     * Still builds a call carrying an orderId and video fields; addfriendwithvideo below takes the
     * same fields minus orderId and from.
     */
    @Deprecated
    @POST("friend/addfriendwithmoneyv1")
    public Call<HuluResponse<ItemData<Friend>>> addfriendwithmoney(@PostQuery("fuid") String fuid, @PostQuery("source") String source,
                                                                   @PostQuery("orderId") String orderId, @PostQuery("video") String video, @PostQuery("thumb") String thumb, @PostQuery("from") String from);

    @POST("friend/addfriendwithvideo")
    public Call<HuluResponse<ItemData<Friend>>> addfriendwithvideo(@PostQuery("fuid") String fuid, @PostQuery("source") String source,
                                                                   @PostQuery("video") String video, @PostQuery("thumb") String thumb);

    @POST("friend/dealaddfriendreqv3")
    public Call<HuluResponse<Friend>> dealaddfriendreq(@PostQuery("fuid") String fuid, @PostQuery("status") int status);

    @POST("friend/ignoreAddReq")
    public Call<HuluResponse<CommonData>> ignoreAddReq(@PostQuery("fuid") String fuid);

    /**
     * Raw Map type argument: the converter gets no key or value types, so callers cast entries
     * themselves.
     */
    @POST("official/del_recommend")
    public Call<HuluResponse<Map>> delRecommend(@PostQuery("fuid") String fuid);

    @POST("contacts/pop_recommend")
    public Call<HuluResponse<Map>> popRecommendFriend(@PostQuery("fuid") String fuid);

    @POST("friend/getfriendinfov2")
    public Call<HuluResponse<Friend>> getFriendInfo(@PostQuery("fuid") String fuid, @PostQuery("hascare") boolean hascare);

    @POST("friend/delfriend")
    public Call<HuluResponse<CommonData>> delFriend(@PostQuery("fuid") String fuid);

    @POST("friend/setremark")
    public Call<HuluResponse<CommonData>> setFriendRemark(@PostQuery("fuid") String fuid, @PostQuery("remark") String remark);

    /**
     * Raw HuluResponse with no type argument, so any payload reaches callers untyped; remblock
     * below does the same.
     */
    @POST("friend/blockfriend")
    public Call<HuluResponse> blockfriend(@PostQuery("fuid") String fuid);

    @POST("friend/remblock")
    public Call<HuluResponse> remblock(@PostQuery("fuid") String fuid);

    /**
     * The inner Data is raw, leaving the payload's own type arguments open.
     */
    @POST("friend/matchphone")
    public Call<Data<Data, Object>> matchPhone(@PostQuery("matchphone") int matchphone);

    @Deprecated
    @POST("friend/changeOneWaytoTwoWayFriend")
    public Call<Data<Data, Object>> changOneWayToTwoWay(@PostQuery("fuid") String fuid, @PostQuery("status") int status);

    /**
     * Both this path and the deprecated one above stay callable; this one adds orderId and returns
     * HuluResponse with CommonData instead of Data.
     */
    @POST("friend/changeOneWaytoTwoWayFriendv1")
    public Call<HuluResponse<CommonData>> changOneWayToTwoWayV3(@PostQuery("fuid") String fuid, @PostQuery("status") int status, @PostQuery("orderId") String orderId);

    @POST("friend/getfriendallstatus")
    Call<HuluResponse<Friend>> getFriendStatus(@PostQuery("fuid") String fuid);

    @Deprecated
    @POST("system/getInviteAttrv1")
    public Call<Data<Data, Object>> getInviteAttrv();


    /**
     * The v1 and v2 SMS calls share parameters; the voice-code calls below send only phone and
     * device id.
     */
    @POST("login/sms_codev1")
    public Call<HuluResponse<CommonData>> sendCode(@PostQuery("phone_number") String phone, @PostQuery("device_id") String deviceId, @PostQuery("appid") String appid);

    @POST("login/sms_codev2")
    public Call<HuluResponse<CommonData>> sendCodeV2(@PostQuery("phone_number") String phone, @PostQuery("device_id") String deviceId, @PostQuery("appid") String appid);

    @POST("login/voiceCodev1")
    public Call<HuluResponse<CommonData>> voiceCodeV1(@PostQuery("phone_number") String phone_number, @PostQuery("device_id") String device_id);

    @POST("login/voiceCode")
    public Call<HuluResponse<CommonData>> voiceCode(@PostQuery("phone_number") String phone_number, @PostQuery("device_id") String device_id);

    // 检测更新
    @POST("system/upgrade")
    public Call<HuluResponse<Version>> upGrade(@Query("app_ver") String appVer, @Query("build_num") int buildNum, @Query("platform") String platform, @Query("appid") int appid);

    /**
     * Paged by lastindex; v1, v2 and v3 share this argument and reply type and differ only in
     * path.
     */
    @POST("friend/myfriendlistpagev1")
    public Call<HuluResponse<CommonData>> myFriendListPage(@PostQuery("lastindex") int lastIndex);

    @POST("friend/myfriendlistpagev2")
    public Call<HuluResponse<CommonData>> myFriendListPageV2(@PostQuery("lastindex") int lastIndex);

    @POST("friend/toAddFriendViewV1")
    public Call<HuluResponse<RecommendAndNewFriends>> toAddFriendView();

    @POST("friend/searchuser")
    public Call<HuluResponse<Friend>> searchUser(@PostQuery("key") String user);

    @POST("settings/setFinviteCodev1")
    public Call<HuluResponse<ItemData<Friend>>> setFinviteCode(@PostQuery("code") String code);

    @POST("login/setFriendIfcode")
    public Call<HuluResponse<CommonData>> uploadiFCode(@PostQuery("fIfcode") String iFCcode);

    @POST("friend/scanQRAddFriend")
    public Call<HuluResponse<ItemData<Friend>>> scanQrAddFriend(@PostQuery("fuid") String fuid);

    /**
     * The path segment comes from the argument, for example path morelist and page 2 posts to
     * friend/morelist with page 2; under standard Retrofit the value is URL-encoded, so a slash in
     * it becomes %2F rather than a new segment.
     */
    @POST("friend/{path}")
    public Call<HuluResponse<CommonData>> moreFriendList(@Path("path") String path, @PostQuery("page") int page);

    /**
     * This and the next two deprecated calls still build requests; only getMyRankInFriendQmd takes
     * an argument.
     */
    @Deprecated
    @POST("friend/getMostCareMeFriend")
    public Call<HuluResponse<CommonData>> getMostCareMeFriend();

    @Deprecated
    @POST("friend/moreMostCareMeFriend")
    public Call<HuluResponse<CommonData>> moreMostCareMeFriend();

    @Deprecated
    @POST("friend/getMyRankInFriendQmd")
    public Call<HuluResponse<CommonData>> getMyRankInFriendQmd(@PostQuery("fuid") String fuid);

    @POST("friend/getAddReqDetails")
    Call<HuluResponse<FriendVideoReqest>> getAddReqDetails(@PostQuery("fuid") String key);

    @POST("friend/isdirectagreeadd")
    public Call<Data<Data, Object>> directAgreeAdd(@PostQuery("status") int status);

    /**
     * Each map entry becomes a URL query parameter using the value's string form; a null map, or a
     * null key, makes Retrofit throw when the request is built.
     */
    @POST("effect/index")
    public Call<Data<Categories, Object>> effectIndex(@QueryMap Map<String, Object> map);

    @POST("login/fastlogin")
    public Call<Data<User, Object>> fastLogin(@PostQuery("appid") String appid);

    /**
     * Three levels of Data nesting: the payload Data holds a List of raw Data entries as its
     * second type argument.
     */
    @POST("friend/blocklist")
    public Call<Data<Data<Object, List<Data>>, Object>> blocklist();

    @POST("music/index")
    public Call<Data<MList, Object>> musicIndex();

    @Deprecated
    @POST("friend/getMostCareMePeople")
    public Call<HuluResponse<CommonData>> getMostCareMePeople(@PostQuery("pageuid") String pageuid);

    /**
     * appid is a String here, while the upgrade call sends appid as an int query value.
     */
    @POST("effect/speciallist")
    public Call<HuluResponse<MagicSpecialListBean>> getSpecialMagicList(@PostQuery("appid") String appid);

    /**
     * Returns the list wrapped in ItemData inside HuluResponse, unlike musicIndex, which uses the
     * Data envelope with MList.
     */
    @POST("music/categories")
    public Call<HuluResponse<ItemData<List<MusicListV2>>>> getMusicList();


    @POST("settings/woh5page")
    public Call<HuluResponse<CommonData>> getUnicom();

    @POST("settings/updateFreeflowState")
    public Call<HuluResponse<CommonData>> getUnicomState(@PostQuery("spkey") String spkey, @PostQuery("state") int state);

    @POST("contacts/get_recommendv1")
    public Call<HuluResponse<CommonData>> getRecommendFriend();

    @POST("official/get_recommendv1")
    public Call<HuluResponse<CommonData>> getOffiRecommend();


    /**
     * Takes uid explicitly, as getSystemSettings below also does.
     */
    @POST("invitation/getInvitationUrl")
    public Call<HuluResponse<CommonData>> getShareUrl(@PostQuery("uid") String uid, @PostQuery("channel") String channel);

    @POST("friend/reqaddlist")
    public Call<HuluResponse<ItemData<List<Friend>>>> reqAddList();

    @POST("friend/listNewUserOfAddressBook")
    public Call<HuluResponse<CommonData>> listNewUserOfAddressBook();

    @POST("friend/myfriendlistpagev3")
    public Call<HuluResponse<CommonData>> myFriendListPageV3(@PostQuery("lastindex") int lastIndex);

    @POST("settings/systemSettings")
    public Call<HuluResponse<CommonData>> getSystemSettings(@PostQuery("uid") String uid);

    /**
     * userids is a single String; joining several ids into it is left to the caller.
     */
    @POST("contacts/getInfos")
    public Call<HuluResponse<CommonData>> getInfos(@PostQuery("userids") String userIds);

    /**
     * 上传通讯录
     */
    @POST("friend/upaddressbookv1")
    Call<Data<Data<Object, List<TelFriend>>, Object>> upaddressbook(@PostQuery("phone_remark") String phoneRemark);

    /**
     * 学校搜索的接口
     */
    @POST("/api/school/search")
    Call<HuluResponse<CommonData>> searchSchool(@PostQuery("searchKey") String searchKey);

    /**
     * 通过定位找学校
     */
    @POST("/api/school/location")
    Call<HuluResponse<CommonData>> searchSchool(@PostQuery("lat") String lat, @PostQuery("lon") String lon);

    /**
     * 确认学校修改
     */
    @POST("/api/school/confirmUpdate")
    Call<HuluResponse<CommonData>> confirmUpdateSchool();

    /**
     * 更新所属的学校
     */
    @POST("/api/school/update")
    Call<HuluResponse<CommonData>> updateSchool(@PostQuery("id") String id, @PostQuery("name") String name);

    /**
     * 更新坐标位置
     */
    @POST("settings/location/update")
    Call<HuluResponse<CommonData>> uploadLocation(@PostQuery("longitude") String longitude, @PostQuery("latitude") String latitude, @PostQuery("city") String city);

    /**
     * 关闭邀请好友提醒
     */
    @POST("settings/closeInviteTips")
    public Call<HuluResponse<CommonData>> closeInviteTips(@PostQuery("onoff") int onoff);

    /**
     * 设置朋友圈通知开关
     */
    @POST("settings/setfcnotify")
    public Call<HuluResponse<CommonData>> setFcNotify(@PostQuery("type") int type, @PostQuery("close") int close);

}
