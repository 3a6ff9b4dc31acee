/*
 * Declares the task endpoints as Retrofit calls, each returning a HuluResponse envelope around its
 * task model and keyed mostly by a taskId string.
 */
package com.raltalix.qsapp.network;

import com.raltalix.qsapp.model.task.TaskBeautyInfo;
import com.raltalix.qsapp.model.task.TaskInfo;
import com.raltalix.qsapp.model.task.TaskPlayHelp;
import com.raltalix.qsapp.model.task.TaskRedpacket;
import com.raltalix.qsapp.model.task.TaskShareUrl;
import com.raltalix.qsapp.network.response.HuluResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.PostQuery;
import retrofit2.http.ServiceUrl;

/**
 * 功能描述：任务相关的接口
 */
@ServiceUrl(debugurl = "https://dev.app-backend.example:9000/api/", releaseurl = "https://apitask.app-backend.example/api/")
public interface TaskService {

    @POST("task/getTaskInfo")
    public Call<HuluResponse<TaskInfo>> getTaskDetail(@PostQuery("taskId") String taskId);

    @POST("task/getBeautifulInfo")
    public Call<HuluResponse<TaskBeautyInfo>> getBeautifulInfo(@PostQuery("taskId") String taskId);

    @POST("task/getshareurl")
    public Call<HuluResponse<TaskShareUrl>> getShareUrl(@PostQuery("taskId") String taskId, @PostQuery("vkey") String vkey, @PostQuery("type") int shareType);

    /**
     * The leading slash makes this path absolute from the host root; with a base ending in /api/
     * it still reaches /api/task/getTaskPlayHelp, like the relative paths here.
     */
    @POST("/api/task/getTaskPlayHelp")
    Call<HuluResponse<TaskPlayHelp>> getTaskPlayHelp(@PostQuery("taskId") String taskId);

    @POST("task/sendTaskRedpacket")
    Call<HuluResponse<TaskRedpacket>> hadSendRedpacket(@PostQuery("taskId") String taskId);

    @POST("task/guideEnd")
    Call<HuluResponse<Object>> guideEnd();

    /**
     * Absolute path like getTaskPlayHelp; indicatorId goes as an int, param as free text, and the
     * reply is the full TaskInfo.
     */
    @POST("/api/task/setTaskIndicatorParam")
    Call<HuluResponse<TaskInfo>> setTaskIndicatorParam(@PostQuery("taskId") String taskId, @PostQuery("indicatorId") int indicatorId, @PostQuery("param") String param);
}
