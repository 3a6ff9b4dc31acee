/*
 * Declares the group endpoints as a Retrofit interface whose base URL @ServiceUrl sets separately
 * for debug and release. Each method returns a Call that the caller must execute or enqueue.
 * Replies arrive either as nested Data pairs or as a HuluResponse, and HuluCallback can split both
 * kinds into ok and not-ok.
 */
package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.network.response.HuluResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.PostQuery;
import retrofit2.http.ServiceUrl;

@ServiceUrl(debugurl = "https://dev.service.example:9000/api/", releaseurl = "https://apigroup.service.example/api/")
public interface GroupService {
    /**
     * Several user ids go out in one String argument, so the caller joins them in whatever form
     * the server expects.
     */
    @POST("group/creategroup")
    Call<Data<MyGroup, Object>> createGroup(@PostQuery("userids") String userids);

    @POST("group/quitgroup")
    Call<Data<MyGroup, Object>> quitGroup(@PostQuery("gid") String gid);

    @POST("group/resetgroupname")
    Call<Data<Data, Object>> resetGroupName(@PostQuery("gid") String gid, @PostQuery("name") String name);

    @POST("group/deluserfromGroup")
    Call<Data<Data, Object>> delUserFromGroup(@PostQuery("uids") String uids, @PostQuery("gid") String gid);

    /**
     * Paged by page number, unlike mySaveGroupList, which pages from the last index already
     * received.
     */
    @POST("group/lookgroupinfov1")
    Call<Data<MyGroup, MyGroupOne>> lookGroupInfo(@PostQuery("gid") String gid, @PostQuery("page") int page);

    @POST("group/lookbasegroupinfo")
    Call<HuluResponse<MyGroup>> lookbasegroupinfo(@PostQuery("gid") String gid);

    @POST("group/savetolist")
    Call<Data<Data, Object>> saveToList(@PostQuery("gid") String gid, @PostQuery("issave") int isSave);

    @POST("group/mysavegrouplist")
    Call<Data<Data<Object, List<MyGroup>>, Object>> mySaveGroupList(@PostQuery("lastindex") int lastindex);

    @POST("group/addusertogroup")
    Call<Data<Data, Object>> addUserToGroup(@PostQuery("userids") String userids, @PostQuery("gid") String gid);
}
