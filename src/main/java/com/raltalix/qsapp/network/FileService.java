package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.ShareMod;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.PostQuery;
import retrofit2.http.QueryMap;
import retrofit2.http.ServiceUrl;

/**
 * 文件（视频、图片的上传凭证、下载和分享地址）的api接口
 */
@ServiceUrl(debugurl = "https://dev.app-backend.example:9000/api/", releaseurl = "https://apifile.app-backend.example/api/")
public interface FileService {

    /**
     * The download address of a stored video; the answer's data carries download_url.
     */
    @POST("file/getdownloadurl")
    Call<Data<Data, Object>> getDownloadUrl(@PostQuery("key") String key);

    @POST("file/getshareurl")
    Call<HuluResponse<ShareMod>> getShareUrl(@PostQuery("key") String key, @PostQuery("type") int type, @PostQuery("appid") int appid);

    /**
     * The upload token for the user's avatar.
     */
    @POST("file/getfigureuploadtoken")
    Call<Data<Data, Object>> getFigureUploadToken();

    /**
     * Upload tokens for a video and its cover image; the caller names every field.
     */
    @POST("file/getuploadvimgtoken")
    Call<HuluResponse<CommonData>> getUploadVIMGToken(@QueryMap Map<String, String> options);

    @POST("file/getimageuploadtoken")
    Call<HuluResponse<CommonData>> getImageUploadToken(@PostQuery("imageid") int imageId);
}
