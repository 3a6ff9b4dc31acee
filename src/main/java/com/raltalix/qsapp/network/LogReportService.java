/*
 * Sends client logs and events to the log service. Three endpoints post a serialized object as the
 * JSON body, with matching Content-Type and Accept headers. uploadChannel and androidLog send
 * named parameters instead.
 */
package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.log.FileReportEvent;
import com.raltalix.qsapp.model.log.IMReportEvent;
import com.raltalix.qsapp.model.log.ReportEventNew;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PostQuery;
import retrofit2.http.ServiceUrl;

@ServiceUrl(debugurl = "https://dev.service.example:9000/api/", releaseurl = "https://apilog.service.example/api/")
public interface LogReportService {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("log/reportUserActionData")
    Call<HuluResponse<CommonData>> reportClientEventNew(@Body ReportEventNew reportEvent);


    @POST("log/uploadChannel")
    Call<HuluResponse<CommonData>> uploadChannel(@PostQuery("channel") String channel, @PostQuery("appid") String appid);


    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("log/reportFileLog")
    Call<HuluResponse<CommonData>> reportFileLog(@Body FileReportEvent reportEvent);

    /**
     * The whole log payload travels as one String parameter named data.
     */
    @POST("log/androidLog")
    Call<HuluResponse<CommonData>> androidLog(@PostQuery("data") String data);

    /**
     * Returns a raw HuluResponse, so a HuluCallback can use only its ok state.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("log/uploadLogv1")
    Call<HuluResponse> uploadLog(@Body IMReportEvent reportEvent);

}
