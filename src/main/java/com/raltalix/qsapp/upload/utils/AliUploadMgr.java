/*
 * Uploads data to an Alibaba Cloud OSS bucket through one shared OSSClient, using short-lived STS
 * credentials carried by an AliyunToken. Each upload method builds a PutObjectRequest and hands it
 * to obtainClient. The request takes the bucket from the token, the object key from the given file
 * name, an optional progress callback and the token's callback variables. obtainClient creates the
 * client on first use and otherwise swaps in the new token's credentials before the call.
 * File-path uploads also attach a content type and a Base64 MD5 of the file; the byte-array upload
 * does not.
 */
package com.raltalix.qsapp.upload.utils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.model.AliyunToken;

import java.io.File;
import java.io.IOException;

/**
 *
 * 单例模式
 * 阿里云前台直传
 *
 */
public class AliUploadMgr
{

    /**
     * Shared by every upload and created lazily in obtainClient; volatile so that a client
     * published inside the lock is seen fully built by threads that read it outside the lock.
     */
    private volatile OSSClient mClient;
    // Setting oss.endpoint points the client elsewhere.
    private final String endpoint = System.getProperty("oss.endpoint", "https://oss-cn-beijing.aliyuncs.com/");

    private AliUploadMgr()
    {

    }

    /**
     * The holder class is loaded only on the first call here, so the single instance is created
     * then, and class loading makes that creation thread-safe.
     */
    public static AliUploadMgr getInstance()
    {
        return AliUploadMgrHolder.INSTANCE;
    }

    public static class AliUploadMgrHolder
    {
        private static AliUploadMgr INSTANCE = new AliUploadMgr();
    }

    /**
     * Uploads an in-memory byte array asynchronously; unlike the file-path overloads it sets no
     * ObjectMetadata, so no content type or MD5 is sent. The outcome arrives on completedCallback,
     * and the returned OSSAsyncTask represents the running request.
     */
    public OSSAsyncTask upload(byte[] data, String fileName, AliyunToken aliToken, OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback, OSSProgressCallback<PutObjectRequest> progressCallback)
    {
        PutObjectRequest put = new PutObjectRequest(aliToken.getBucket(), fileName, data);
        if (progressCallback != null)
        {
            put.setProgressCallback(progressCallback);
        }
        // Callback variables are optional; when the token carries none, the request goes without
        // them.
        if (aliToken.callbackVars != null)
        {
            put.setCallbackVars(aliToken.callbackVars);
        }
        return obtainClient(aliToken.accessKeyId, aliToken.accessKeySecret, aliToken.securityToken, aliToken.expiration).asyncPutObject(put, completedCallback);
    }

    //视频本地文件路径
    public OSSAsyncTask upload(File file, String fileNmae, AliyunToken aliToken, OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback, OSSProgressCallback<PutObjectRequest> progressCallback){
        // Delegates by absolute path, so the path-based overload reads the file itself.
        return upload(file.getAbsolutePath(), fileNmae, aliToken, completedCallback, progressCallback);
    }

    /**
     * obtainClient runs first, because Java evaluates the call target before its arguments.
     * buildPutRequest then reads the whole file on the calling thread to compute its MD5, and only
     * then does the asynchronous put begin.
     */
    public OSSAsyncTask upload(String filePath, String fileName, AliyunToken aliToken, OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback, OSSProgressCallback<PutObjectRequest> progressCallback)
    {

        return obtainClient(aliToken.accessKeyId, aliToken.accessKeySecret,
                aliToken.securityToken, aliToken.expiration).asyncPutObject(
                buildPutRequest(filePath, fileName, aliToken, progressCallback), completedCallback);
    }

    /**
     * Blocking variant of the file upload. It returns the PutObjectResult directly and reports OSS
     * or network problems as ClientException or ServiceException instead of through a callback, so
     * it belongs on a background thread.
     */
    public PutObjectResult syncUpload(String filePath, String fileName, AliyunToken aliToken, OSSProgressCallback<PutObjectRequest> progressCallback) throws ClientException, ServiceException
    {
        return obtainClient(aliToken.accessKeyId, aliToken.accessKeySecret,
                aliToken.securityToken, aliToken.expiration).putObject(
                buildPutRequest(filePath, fileName, aliToken, progressCallback));
    }

    /**
     * The content type comes from the token, and the MD5 lets the server check the received bytes
     * against the local file.
     */
    private PutObjectRequest buildPutRequest(String filePath, String fileName, AliyunToken aliToken, OSSProgressCallback<PutObjectRequest> progressCallback)
    {
        PutObjectRequest put = new PutObjectRequest(aliToken.getBucket(), fileName, filePath);

        // 设置进度回调
        if (progressCallback != null)
        {
            put.setProgressCallback(progressCallback);
        }

        // 设置content-type
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(aliToken.getContentType());
        // If the file cannot be read for the MD5, the stack trace is printed and the request is
        // still returned with only the content type set.
        try
        {
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(filePath));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        put.setMetadata(metadata);
        if (aliToken.callbackVars != null)
        {
            put.setCallbackVars(aliToken.callbackVars);
        }

        return put;
    }

    /**
     * Each call wraps the token's key id, secret and security token in a new credential provider.
     * On the first call the client is built under a lock on OSSClient.class, and mClient is
     * re-checked inside the lock so two racing first callers create only one client; the later one
     * just installs its own credentials on that client. Later calls skip the lock and replace the
     * credentials on the existing client, so the shared client signs with the most recent token.
     */
    private OSSClient obtainClient(String accessKeyId, String accessKeySecret, String securityToken, String expiration)
    {
        final OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);

        if (mClient == null)
        {
            synchronized (OSSClient.class)
            {
                if (mClient != null)
                {
                    mClient.updateCredentialProvider(credentialProvider);
                    return mClient;
                }
                ClientConfiguration conf = new ClientConfiguration();
                conf.setConnectionTimeout(15 * 1000);   // 连接超时15秒
                conf.setSocketTimeout(15 * 1000);       // socket超时15秒
                conf.setMaxConcurrentRequest(5);        // 最大并发请求数5个
                conf.setMaxErrorRetry(2);               // 失败后最大重试次数2次

                // Turns on the SDK's logging globally before the client is created.
                OSSLog.enableLog();
                // Uses the application context so the client is not tied to any Activity, and uses
                // the endpoint read once when this manager was constructed.
                mClient = new OSSClient(HuLuApplication.getAppContext(), endpoint, credentialProvider, conf);
            }
        }
        else
        {
            mClient.updateCredentialProvider(credentialProvider);
        }

        return mClient;
    }
}
